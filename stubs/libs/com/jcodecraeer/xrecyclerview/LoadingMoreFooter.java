// Stand-in for XRecyclerView's LoadingMoreFooter: a TextView that holds the hint shown once there is
// no more to load. It is not added to the list as a row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.widget.TextView;

public class LoadingMoreFooter extends TextView {
    private String noMoreHint = "没有更多了";

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    void setNoMore(boolean noMore) {
        setText(noMore ? noMoreHint : "");
    }
}
