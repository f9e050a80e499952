/*
 * Serializable record of one item with an identifier, product info, type, price, and subscription
 * start, end and type identifier, all kept as strings.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;

public class ItemsItem implements Serializable {
  private String itemId;
  private String productinfo;
  private String type;
  /**
   * Price is a string, so no numeric formatting, rounding or currency handling happens in this
   * class.
   */
  private String price;
  /**
   * Subscription dates are stored unparsed; comparing or ordering them needs parsing by the
   * caller, since string order need not match date order.
   */
  private String subscriptionStartDate;
  private String subscriptionEndDate;
  private String subscriptionTypeId;

  public void setItemId(String itemId){
    this.itemId = itemId;
  }

  public String getItemId(){
    return itemId;
  }

  public void setProductinfo(String productinfo){
    this.productinfo = productinfo;
  }

  public String getProductinfo(){
    return productinfo;
  }

  public void setType(String type){
    this.type = type;
  }

  public String getType(){
    return type;
  }

  public void setPrice(String price){
    this.price = price;
  }

  public String getPrice(){
    return price;
  }

  public void setSubscriptionStartDate(String subscriptionStartDate) {
    this.subscriptionStartDate = subscriptionStartDate;
  }

  public String getSubscriptionStartDate() {
    return subscriptionStartDate;
  }

  public void setSubscriptionEndDate(String subscriptionEndDate) {
    this.subscriptionEndDate = subscriptionEndDate;
  }

  public String getSubscriptionEndDate() {
    return subscriptionEndDate;
  }

  public void setSubscriptionTypeId(String subscriptionTypeId) {
    this.subscriptionTypeId = subscriptionTypeId;
  }

  public String getSubscriptionTypeId() {
    return subscriptionTypeId;
  }
}
