/*
 * Plain holder for one hero entry: image sources per device, a title, a target URL and a
 * description.
 */
package com.jaltevan.presentation.model;

import java.util.List;

public class HeroItem{
  private List<ImgsrcItem> imgsrc;
  private String title;
  private String targeturl;
  private String desc;

  public void setImgsrc(List<ImgsrcItem> imgsrc){
    this.imgsrc = imgsrc;
  }

  public List<ImgsrcItem> getImgsrc(){
    return imgsrc;
  }

  public void setTitle(String title){
    this.title = title;
  }

  public String getTitle(){
    return title;
  }

  public void setTargeturl(String targeturl){
    this.targeturl = targeturl;
  }

  public String getTargeturl(){
    return targeturl;
  }

  public void setDesc(String desc){
    this.desc = desc;
  }

  public String getDesc(){
    return desc;
  }

  /**
   * Each value is wrapped in single quotes; a null field prints as null, and the image list prints
   * through each ImgsrcItem's own toString.
   */
  @Override
  public String toString(){
    return 
      "HeroItem{" + 
      "imgsrc = '" + imgsrc + '\'' + 
      ",title = '" + title + '\'' + 
      ",targeturl = '" + targeturl + '\'' + 
      ",desc = '" + desc + '\'' + 
      "}";
    }
}
