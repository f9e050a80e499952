/*
 * Mutable holder for three image URLs, one each for browser, mobile and tablet; with no
 * constructor, all three start null until set.
 */
package com.jaltevan.presentation.model;

public class BannerImageModel{
  private String browserUrl;
  private String mobileUrl;
  private String tabletUrl;

  public void setBrowserUrl(String browserUrl){
    this.browserUrl = browserUrl;
  }

  public String getBrowserUrl(){
    return browserUrl;
  }

  public void setMobileUrl(String mobileUrl){
    this.mobileUrl = mobileUrl;
  }

  public String getMobileUrl(){
    return mobileUrl;
  }

  public void setTabletUrl(String tabletUrl){
    this.tabletUrl = tabletUrl;
  }

  public String getTabletUrl(){
    return tabletUrl;
  }

}
