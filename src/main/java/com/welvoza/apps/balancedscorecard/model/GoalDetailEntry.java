package com.welvoza.apps.balancedscorecard.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One stored value of a goal's history: its day (as date and text), the metric assignment it is
 * for (external key and name) and the value.
 */
public class GoalDetailEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  private Date              date;

  private String            dateText;

  private String            identifier;

  private String            name;

  private Float             value;

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getDateText() {
    return dateText;
  }

  public void setDateText(String dateText) {
    this.dateText = dateText;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Float getValue() {
    return value;
  }

  public void setValue(Float value) {
    this.value = value;
  }

}
