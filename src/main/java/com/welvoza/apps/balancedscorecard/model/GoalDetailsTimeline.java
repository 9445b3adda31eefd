package com.welvoza.apps.balancedscorecard.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The days a goal's history is shown for, with the name of the iteration they belong to.
 */
public class GoalDetailsTimeline implements Serializable {

  private static final long serialVersionUID = 1L;

  private String            name;

  private List<Date>        timeline;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<Date> getTimeline() {
    return timeline;
  }

  public void setTimeline(List<Date> timeline) {
    this.timeline = timeline;
  }

}
