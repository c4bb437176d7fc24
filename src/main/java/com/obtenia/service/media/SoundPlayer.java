/*
 * Plays one of four alert sounds chosen by a string type code and returns that code as an int.
 * Each playSound call first releases any earlier player, then checks whether the app is in the
 * background and which tone settings hold the string "true". When the repeat setting is on, a
 * completion listener restarts the sound up to four more times, counted in fields kept by the
 * instance. Background and foreground use separate counters. release must be called when the owner
 * is done so that the last MediaPlayer is freed.
 */
package com.obtenia.service.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.obtenia.service.R;
import com.obtenia.service.data.AppSettings;

public class SoundPlayer {
    private Context context;
    private MediaPlayer player;
    /**
     * The handled codes are "0", "1", "2" and "4"; any other value ends in the return of 3.
     */
    private String type;
    /**
     * Repeat counters for the background branch, one per sound. They start at 0 and are never
     * reset, so every playSound call on this instance shares them.
     */
    private int cdLoops = 0;
    private int newOrderLoops = 0;
    private int orderAllotLoops = 0;
    private int csLoops = 0;

    /**
     * The same counters for the foreground branch, kept apart so that repeats in one state do not
     * use up the other's.
     */
    private int cdFallbackLoops = 0;
    private int newOrderFallbackLoops = 0;
    private int orderAllotFallbackLoops = 0;
    private int csFallbackLoops = 0;

     public SoundPlayer(Context context, String type) {
        this.context = context;
        this.type = type;
     }

    /**
     * 按类型播放提示音，返回对应的类型值；类型未处理时返回3
     */
    public int playSound() {
        // Stops the previous sound before a new one starts, so at most one player is held.
        release();
        if (AppSettings.isAppInBackground(context)) {
            // Settings are string values compared with "true"; anything else counts as off.
            if (AppSettings.getBackgroundTones().equals("true")) {

                /**
                 * 应用在后台，又设了超时提示音
                 */
                if (type.equals("0") && AppSettings.getOrderTimeoutTones().equals("true")) {
                    // Codes "0" and "4" are gated by the timeout-tone setting, and codes "1" and
                    // "2" by the order-tone setting. If a code's setting is off, no sound plays
                    // and control falls through to return 3.
                    if (AppSettings.getMoreTones().equals("true")) {
                        player = MediaPlayer.create(context, R.raw.cd);
                        player.start();
                        // The listener is attached after start and restarts the same player while
                        // the counter is below 4, then increments it. The first play ends with the
                        // counter at 0, so four restarts follow and the sound plays five times in
                        // all, leaving the counter at 5.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (cdLoops < 4) {
                                    player.start();
                                }
                                // Because the counter survives across calls, a second playSound on
                                // this instance with the repeat setting on plays this sound only
                                // once.
                                cdLoops++;
                            }
                        });
                    } else {
                        // With the repeat setting off, the sound plays once and no listener is
                        // set.
                        player = MediaPlayer.create(context, R.raw.cd);
                        player.start();
                    }
                    // The code is returned right after start, while playback continues on its own.
                    return 0;
                }
                /**
                 * 应用在后台，又设了新订单提示音
                 */
                if (type.equals("1") && AppSettings.getOrderTones().equals("true")) {
                    // Same pattern for the new-order sound, counted by newOrderLoops.
                    if (AppSettings.getMoreTones().equals("true")) {
                        player = MediaPlayer.create(context, R.raw.new_order);
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (newOrderLoops < 4) {
                                    player.start();
                                }
                                newOrderLoops++;
                            }
                        });
                    } else {
                        player = MediaPlayer.create(context, R.raw.new_order);
                        player.start();
                    }
                    return 1;
                }
                /**
                 * 应用在后台，又设了订单调拨提示音
                 */
                if (type.equals("2") && AppSettings.getOrderTones().equals("true")) {
                    // Same pattern for the allot sound, counted by orderAllotLoops.
                    if (AppSettings.getMoreTones().equals("true")) {
                        player = MediaPlayer.create(context, R.raw.order_allot);
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (orderAllotLoops < 4) {
                                    player.start();
                                }
                                orderAllotLoops++;
                            }
                        });
                    } else {
                        player = MediaPlayer.create(context, R.raw.order_allot);
                        player.start();
                    }
                    return 2;
                }
                /**
                 * 应用在后台，又设了取消提示音
                 */
                if (type.equals("4") && AppSettings.getOrderTimeoutTones().equals("true")) {
                    // Same pattern for the cancel sound, counted by csLoops.
                    if (AppSettings.getMoreTones().equals("true")) {
                        player = MediaPlayer.create(context, R.raw.cs);
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (csLoops < 4) {
                                    player.start();
                                }
                                csLoops++;
                            }
                        });
                    } else {
                        player = MediaPlayer.create(context, R.raw.cs);
                        player.start();
                    }
                    return 4;
                }

            } else {
                /**
                 * 应用在后台。没设提示音，不发声音
                 */
                if(type.equals("0")) {
                    // With background tones off nothing plays, but known codes still return
                    // themselves, so the caller gets the same value as when a sound played.
                    return 0;
                } else if ("1".equals(type)) {
                    return 1;
                } else if ("2".equals(type)){
                    return 2;
                } else if ("4".equals(type)){
                    return 4;
                }
            }
        } else {
            /**
             * 应用在前台，又设了超时提示音
             */
            if (type.equals("0") && AppSettings.getOrderTimeoutTones().equals("true")) {
                if (AppSettings.getMoreTones().equals("true")) {
                    // In the foreground the background-tones setting is not consulted, only the
                    // per-type settings.
                    player = MediaPlayer.create(context, R.raw.cd);
                    player.start();
                    // Repeats here count in cdFallbackLoops, independent of cdLoops.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (cdFallbackLoops < 4) {
                                player.start();
                            }
                            cdFallbackLoops++;
                        }
                    });
                } else {
                    player = MediaPlayer.create(context, R.raw.cd);
                    player.start();
                }
                return 0;
            }
            /**
             * 应用在前台，又设了新订单提示音
             */
            if (type.equals("1") && AppSettings.getOrderTones().equals("true")) {
                if (AppSettings.getMoreTones().equals("true")) {
                    player = MediaPlayer.create(context, R.raw.new_order);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (newOrderFallbackLoops < 4) {
                                player.start();
                            }
                            newOrderFallbackLoops++;
                        }
                    });
                } else {
                    player = MediaPlayer.create(context, R.raw.new_order);
                    player.start();
                }
                return 1;
            }
            /**
             * 应用在前台，又设了订单调拨提示音
             */
            if (type.equals("2") && AppSettings.getOrderTones().equals("true")) {
                if (AppSettings.getMoreTones().equals("true")) {
                    player = MediaPlayer.create(context, R.raw.order_allot);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (orderAllotFallbackLoops < 4) {
                                player.start();
                            }
                            orderAllotFallbackLoops++;
                        }
                    });
                } else {
                    player = MediaPlayer.create(context, R.raw.order_allot);
                    player.start();
                }
                return 2;
            }
            /**
             * 应用在前台，又设了取消提示音
             */
            if (type.equals("4") && AppSettings.getOrderTimeoutTones().equals("true")) {
                if (AppSettings.getMoreTones().equals("true")) {
                    player = MediaPlayer.create(context, R.raw.cs);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (csFallbackLoops < 4) {
                                player.start();
                            }
                            csFallbackLoops++;
                        }
                    });
                } else {
                    player = MediaPlayer.create(context, R.raw.cs);
                    player.start();
                }
                return 4;
            }
        }
        // Reached for unknown codes, and for known codes whose tone setting is off.
        return 3;
    }

    public void release() {
        // Stops and frees the player, playing or done, then clears the field so a repeat call does
        // nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
