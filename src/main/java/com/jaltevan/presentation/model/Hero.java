/*
 * Wraps a list of HeroItem entries; toString prints it under the label Response, using the list's
 * own string form.
 */
package com.jaltevan.presentation.model;

import java.util.List;

public class Hero{
  private List<HeroItem> hero;

  public void setHero(List<HeroItem> hero){
    this.hero = hero;
  }

  public List<HeroItem> getHero(){
    return hero;
  }

  @Override
  public String toString(){
    return 
      "Response{" + 
      "hero = '" + hero + '\'' + 
      "}";
    }
}
