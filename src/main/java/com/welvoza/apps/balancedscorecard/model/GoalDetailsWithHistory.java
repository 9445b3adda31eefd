/*
 * Serializable holder that pairs a goal's name with a timeline and a list of detail entries,
 * filled and read through plain accessors.
 */
package com.welvoza.apps.balancedscorecard.model;

import java.io.Serializable;
import java.util.List;

public class GoalDetailsWithHistory implements Serializable {

  private static final long            serialVersionUID = 1L;

  private String                       goalName;

  private GoalDetailsTimeline          timeline;

  private List<GoalDetailEntry>        values;

  public String getGoalName() {
    return goalName;
  }

  public void setGoalName(String goalName) {
    this.goalName = goalName;
  }

  public List<GoalDetailEntry> getValues() {
    return values;
  }

  public void setValues(List<GoalDetailEntry> values) {
    // The list is stored as passed, so the getter returns that same instance and changes made by
    // the caller show through.
    this.values = values;
  }

  public GoalDetailsTimeline getTimeline() {
    return timeline;
  }

  public void setTimeline(GoalDetailsTimeline timeline) {
    this.timeline = timeline;
  }

}
