/*
 * Serializable album record holding text details, indicator flags, numeric price and date values,
 * a rate-plan list and a title list. Values enter through the full constructor or the setters and
 * leave through the getters, with no validation or conversion anywhere. Several accessor names
 * differ from the field they touch, so a getter's name is not a reliable guide to the field behind
 * it.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumModel implements Serializable {
  private String id;
  private String name;
  private String desc;
  private String artist;
  private String langs;
  private String srch;
  private String imgSrc;
  /**
   * Indicator fields are plain strings; the class never interprets their values, so any meaning is
   * set by the code that fills them.
   */
  private String activeInd;
  private String cmgSoonInd;
  private String lyricsInd;
  private String preBookInd;
  /**
   * Read and written through getPreBookText and setPreBookText despite the field's spelling.
   */
  private String preeBookText;
  /**
   * Not covered by the full constructor, so it stays null until setIsSubscribed is called.
   */
  private String isSubscribed;
  /**
   * Java serialization of an album also serializes this list and the title list, which succeeds
   * only if every RatePlan and Title object in them is serializable.
   */
  private ArrayList<RatePlan> ratePlanList;
  private float internal;
  private float paid;
  /**
   * Publish and release dates are kept as doubles exactly as supplied; no unit or conversion is
   * applied here.
   */
  private double pubDt;
  private double relDt;
  private long accessCnt;
  private List<Title> title;

  public AlbumModel(){

  }

  /**
   * Argument order differs from field order: the rate plans follow the image source, and the
   * indicator strings and pre-book text come last, so positional calls must match this signature.
   */
  public AlbumModel(String id,String name,String desc,String artist,String langs, String srch, String imgSrc, ArrayList<RatePlan> ratePlanList, float internal, float paid, double pubDt, double relDt, long accessCnt, List<Title> title, String activeInd, String cmgSoonInd, String lyricsInd, String preBookInd, String preeBookText) {
    this.id = id;
    this.name = name;
    this.desc = desc;
    this.artist = artist;
    this.langs = langs;
    this.srch = srch;
    this.imgSrc = imgSrc;
    this.ratePlanList = ratePlanList;
    this.internal = internal;
    this.paid = paid;
    this.pubDt = pubDt;
    this.relDt = relDt;
    this.accessCnt = accessCnt;
    this.title = title;
    this.activeInd = activeInd;
    this.cmgSoonInd = cmgSoonInd;
    this.lyricsInd = lyricsInd;
    this.preBookInd = preBookInd;
    this.preeBookText = preeBookText;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /**
   * The album-name and album-description accessors read and write the fields name and desc.
   */
  public void setAlbumName(String name) {
    this.name = name;
  }

  public String getAlbumName() {
    return name;
  }

  public void setAlbumDescription(String desc) {
    this.desc = desc;
  }

  public String getAlbumDescription() {
    return desc;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public String getArtist() {
    return artist;
  }


  public void setLanguage(String langs) {
    this.langs = langs;
  }

  public String getLanguage() {
    return langs;
  }

  public void setSearch(String srch) {
    this.srch = srch;
  }

  public String getSearch() {
    return srch;
  }

  public void setAlbumSrc(String imgSrc) {
    this.imgSrc = imgSrc;
  }

  public String getAlbumSrc() {
    return imgSrc;
  }

  public void setInternal(float internal) {
    this.internal = internal;
  }

  public float getInternal() {
    return internal;
  }

  public void setPaid(float paid) {
    this.paid = paid;
  }

  public float getPaid() {
    return paid;
  }

  public void setPublishDate(double pubDt) {
    this.pubDt = pubDt;
  }

  public double getPublishDate() {
    return pubDt;
  }

  public void setReleaseDate(double relDt) {
    this.relDt = relDt;
  }

  public double getReleaseDate() {
    return relDt;
  }

  public void setAccessCount(long accessCnt) {
    this.accessCnt = accessCnt;
  }

  public long getAccessCount() {
    return accessCnt;
  }

  /**
   * The list reference is stored as given, so later changes the caller makes to that list show up
   * through getTitle; setRatePlan behaves the same way.
   */
  public void setTitle(List<Title> title) {
    this.title = title;
  }

  public List<Title> getTitle() {
    return title;
  }

  public void setRatePlan(ArrayList<RatePlan> ratePlanList) {
    this.ratePlanList = ratePlanList;
  }

  public ArrayList<RatePlan> getRatePlan() {
    return ratePlanList;
  }

  public String getActiveInd() {
    return activeInd;
  }

  public void setActiveInd(String activeInd) {
    this.activeInd = activeInd;
  }

  public String getCmgSoonInd() {
    return cmgSoonInd;
  }

  public void setCmgSoonInd(String cmgSoonInd) {
    this.cmgSoonInd = cmgSoonInd;
  }

  public String getLyricsInd() {
    return lyricsInd;
  }

  public void setLyricsInd(String lyricsInd) {
    this.lyricsInd = lyricsInd;
  }

  public String getPreBookInd() {
    return preBookInd;
  }

  public void setPreBookInd(String preBookInd) {
    this.preBookInd = preBookInd;
  }

  public String getPreBookText() {
    return preeBookText;
  }

  public void setPreBookText(String preeBookText) {
    this.preeBookText = preeBookText;
  }

  public void setIsSubscribed(String isSubscribed) {
    this.isSubscribed = isSubscribed;
  }

  public String getIsSubscribed() {
    return this.isSubscribed;
  }
}
