package com.obtenia.service.entity;

/**
 * The branch shops an order can be handed to: rows of id and name, as the stores.
 */
public class CostaShopEntity extends ChooseStoreEntity {
}
