/*
 * Holds one image's address per device type, tablet, browser and mobile, as strings that start
 * null.
 */
package com.jaltevan.presentation.model;

public class ImgsrcItem{
  private String tablet;
  private String browser;
  private String mobile;

  public void setTablet(String tablet){
    this.tablet = tablet;
  }

  public String getTablet(){
    return tablet;
  }

  public void setBrowser(String browser){
    this.browser = browser;
  }

  public String getBrowser(){
    return browser;
  }

  public void setMobile(String mobile){
    this.mobile = mobile;
  }

  public String getMobile(){
    return mobile;
  }

  /**
   * Produces the text that HeroItem.toString embeds for each image entry; null fields print as
   * null inside the quotes.
   */
  @Override
  public String toString(){
    return 
      "ImgsrcItem{" + 
      "tablet = '" + tablet + '\'' + 
      ",browser = '" + browser + '\'' + 
      ",mobile = '" + mobile + '\'' + 
      "}";
    }
}
