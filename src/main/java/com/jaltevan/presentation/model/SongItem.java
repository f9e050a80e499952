/*
 * Song record read from and written to JSON by Jackson, and also Java-serializable. Each annotated
 * field maps to the JSON key named on it, with unknown keys skipped on read and null or empty
 * values left out on write. Lyrics lines, the album identifier and the subscription flag can also
 * be filled through setters after construction.
 */
package com.jaltevan.presentation.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown JSON keys are ignored rather than failing the read; on write, null values and empty
 * strings or lists are omitted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SongItem implements Serializable {
  @JsonProperty("duration")
  private double duration;
  @JsonProperty("albumName")
  private String albumName;
  @JsonProperty("playCnt")
  private int playCnt;
  @JsonProperty("srch")
  private String srch;
  @JsonProperty("artist")
  private String artist;
  @JsonProperty("src")
  private ArrayList<String> src;
  @JsonProperty("name")
  private String name;
  @JsonProperty("langs")
  private String langs;
  @JsonProperty("id")
  private String id;
  @JsonProperty("title")
  private Title title;
  @JsonProperty("imgSrc")
  private String imgSrc;
  /**
   * Boxed so it can be null when the key is absent; the constructor and setDesc take a primitive
   * int, which is boxed on assignment.
   */
  @JsonProperty("desc")
  private Integer desc;
  @JsonProperty("albumId")
  private String albumId;
  /**
   * The JSON key lyricsAndroid fills this field, which the Java side reads through getFullLyrics.
   */
  @JsonProperty("lyricsAndroid")
  private String fullLyrics;
  /**
   * Subscription state is a string, not a boolean, and is never interpreted in this class.
   */
  @JsonProperty("isSubscribed")
  private String isSubscribed;
  @JsonProperty("paid")
  private float paid;

  /**
   * Has no JsonProperty of its own; serializing a song with Java serialization also requires Title
   * and every LyricsData element to be serializable.
   */
  private ArrayList<LyricsData> arrlyricsdata;
  public SongItem(){

  }

  /**
   * Neither albumId nor isSubscribed is taken here, so both stay null until their setters run; the
   * lyricsAndroid argument goes into fullLyrics.
   */
  public SongItem(double duration, String albumName, int playCnt, String srch, String artist, ArrayList<String> src, String name, String langs, String id, Title title, String imgSrc, int desc, ArrayList<LyricsData> arrlyricsdata, String lyricsAndroid, float paid) {
    this.duration = duration;
    this.albumName = albumName;
    this.playCnt = playCnt;
    this.srch = srch;
    this.artist = artist;
    this.src = src;
    this.name = name;
    this.langs = langs;
    this.id = id;
    this.title = title;
    this.imgSrc = imgSrc;
    this.desc = desc;
    this.arrlyricsdata = arrlyricsdata;
    this.fullLyrics = lyricsAndroid;
    this.paid = paid;
  }

  public void setDuration(double duration){
    this.duration = duration;
  }

  public double getDuration(){
    return duration;
  }

  public void setAlbumName(String albumName){
    this.albumName = albumName;
  }

  public String getAlbumName(){
    return albumName;
  }

  public void setPlayCnt(int playCnt){
    this.playCnt = playCnt;
  }

  public int getPlayCnt(){
    return playCnt;
  }

  public void setSrch(String srch){
    this.srch = srch;
  }

  public String getSrch(){
    return srch;
  }

  public void setArtist(String artist){
    this.artist = artist;
  }

  public String getArtist(){
    return artist;
  }

  /**
   * Stores the caller's list itself, so later changes to it are seen through getSrc.
   */
  public void setSrc(ArrayList<String> src){
    this.src = src;
  }

  public ArrayList<String> getSrc(){
    return src;
  }

  public void setName(String name){
    this.name = name;
  }

  public String getName(){
    return name;
  }

  public void setLangs(String langs){
    this.langs = langs;
  }

  public String getLangs(){
    return langs;
  }

  public void setId(String id){
    this.id = id;
  }

  public String getId(){
    return id;
  }

  public void setTitle(Title title){
    this.title = title;
  }

  public Title getTitle(){
    return title;
  }

  public void setImgSrc(String imgSrc){
    this.imgSrc = imgSrc;
  }

  public String getImgSrc(){
    return imgSrc;
  }

  public void setDesc(int desc){
    this.desc = desc;
  }

  public Integer getDesc(){
    return desc;
  }

  public void setAlbumId(String albumId) {
    this.albumId = albumId;
  }

  public String getAlbumId() {
    return albumId;
  }

  public void setArrlyricsdata(ArrayList<LyricsData> arrlyricsdata) {
    this.arrlyricsdata = arrlyricsdata;
  }

  public ArrayList<LyricsData> getArrlyricsdata() {
    return arrlyricsdata;
  }

  public void setFullLyrics(String lyricsAndroid) {
    this.fullLyrics = lyricsAndroid;
  }

  public String getFullLyrics() {
    return fullLyrics;
  }

  public void setIsSubscribed(String isSubscribed) {
    this.isSubscribed = isSubscribed;
  }

  public String getIsSubscribed() {
    return this.isSubscribed;
  }

  public void setPaid(float paid) {
    this.paid = paid;
  }

  public float getPaid() {
    return paid;
  }

}
