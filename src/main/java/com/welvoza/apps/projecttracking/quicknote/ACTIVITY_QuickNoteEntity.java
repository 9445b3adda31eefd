/*
 * Serializable holder for the input of a quick note. It holds the person it concerns, either as a
 * linked CRM person or as typed-in contact details, plus a business case, a communication channel,
 * the note's title, text and timing, and a follow-up task with its assignee. The constructor sets
 * the event start to the current time, and clear() empties every other field so that the holder
 * can be reused.
 */
package com.welvoza.apps.projecttracking.quicknote;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;

import java.io.Serializable;
import java.util.Date;

public class ACTIVITY_QuickNoteEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The linked person record; it is independent of the typed-in person fields below, and nothing
   * here keeps the two in sync.
   */
  private CRM_Person primaryPerson;
  
  private CASE_BusinessCase primaryBusinessCase;
  
  private CRM_Communication channel;
  
  private CRM_Person taskForPerson;
  
  /**
   * These contact details are plain strings and are not checked or parsed here.
   */
  private String personTitleBeforeName;
  private String personFirstname;
  private String personTitleAfterName;
  private String personLastname;
  private String personEMailPrivate;
  private String personEMailBusiness;
  private String personPhoneBusiness;
  private String personPhonePrivate;
  private String personPhoneMobile;
  private String title;
  private String description;
  /**
   * The event start is the only field set at construction and the only field that clear() leaves
   * untouched.
   */
  private Date eventStart;
  /**
   * The start and end are free-text strings, separate from eventStart. Nothing here parses them or
   * checks that the end comes after the start.
   */
  private String starts;
  private String ends;
  
  /**
   * These describe the follow-up task; its assignee is taskForPerson.
   */
  private String taskTitle;
  private String taskDescription;
  
  /**
   * The start defaults to the moment this object is created, not the moment it is saved.
   */
  public ACTIVITY_QuickNoteEntity() {
    setEventStart(new Date());
  }
  
  /**
   * Resets the holder for the next note. Because eventStart is kept, a reused holder keeps the
   * start time from construction or from the last setEventStart call.
   */
  public void clear() {
    this.primaryPerson=null;
    this.primaryBusinessCase=null;
    this.channel=null;
    this.taskForPerson=null;
    
    this.personTitleBeforeName = null;
    this.personFirstname = null;
    this.personTitleAfterName = null;
    this.personLastname = null;
    this.personEMailPrivate = null;
    this.personEMailBusiness = null;
    this.personPhoneBusiness = null;
    this.personPhonePrivate = null;
    this.personPhoneMobile = null;
    
    this.taskTitle=null;
    this.starts = null;
    this.ends = null;
    this.title=null;
    this.description=null;
    this.taskDescription=null;
  }
  
  public Date getEventStart() {
    return eventStart;
  }

  /**
   * Accepts null, and clear() never resets the value, so a null set here stays until the next
   * call.
   */
  public void setEventStart(Date eventStart) {
    this.eventStart = eventStart;
  }
  
  public CRM_Communication getChannel() {
    return channel;
  }
  
  /**
   * The channel is a linked CRM_Communication record, not free text.
   */
  public void setChannel(CRM_Communication channel) {
    this.channel = channel;
  }
  
  public String getTaskTitle() {
    return taskTitle;
  }
  
  public void setTaskTitle(String taskTitle) {
    this.taskTitle = taskTitle;
  }
  
  public String getStarts() {
    return starts;
  }
  
  public void setStarts(String starts) {
    this.starts = starts;
  }
  
  public String getEnds() {
    return ends;
  }
  
  public void setEnds(String ends) {
    this.ends = ends;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public CRM_Person getPrimaryPerson() {
    return primaryPerson;
  }
  
  public void setPrimaryPerson(CRM_Person primaryPerson) {
    this.primaryPerson = primaryPerson;
  }
  
  public CASE_BusinessCase getPrimaryBusinessCase() {
    return primaryBusinessCase;
  }
  
  public void setPrimaryBusinessCase(CASE_BusinessCase primaryBusinessCase) {
    this.primaryBusinessCase = primaryBusinessCase;
  }
  
  public CRM_Person getTaskForPerson() {
    return taskForPerson;
  }
  
  /**
   * The task's assignee can be a different person from primaryPerson, and either can be null.
   */
  public void setTaskForPerson(CRM_Person taskForPerson) {
    this.taskForPerson = taskForPerson;
  }
  
  public String getPersonTitleBeforeName() {
    return personTitleBeforeName;
  }
  
  public void setPersonTitleBeforeName(String personTitleBeforeName) {
    this.personTitleBeforeName = personTitleBeforeName;
  }
  
  public String getPersonFirstname() {
    return personFirstname;
  }
  
  public void setPersonFirstname(String personFirstname) {
    this.personFirstname = personFirstname;
  }
  
  public String getPersonTitleAfterName() {
    return personTitleAfterName;
  }
  
  public void setPersonTitleAfterName(String personTitleAfterName) {
    this.personTitleAfterName = personTitleAfterName;
  }
  
  public String getPersonLastname() {
    return personLastname;
  }
  
  public void setPersonLastname(String personLastname) {
    this.personLastname = personLastname;
  }
  
  public String getPersonEMailPrivate() {
    return personEMailPrivate;
  }
  
  public void setPersonEMailPrivate(String personEMailPrivate) {
    this.personEMailPrivate = personEMailPrivate;
  }
  
  public String getPersonEMailBusiness() {
    return personEMailBusiness;
  }
  
  public void setPersonEMailBusiness(String personEMailBusiness) {
    this.personEMailBusiness = personEMailBusiness;
  }
  
  public String getPersonPhoneMobile() {
    return personPhoneMobile;
  }
  
  public void setPersonPhoneMobile(String personPhoneMobile) {
    this.personPhoneMobile = personPhoneMobile;
  }
  
  public String getPersonPhoneBusiness() {
    return personPhoneBusiness;
  }
  
  public void setPersonPhoneBusiness(String personPhoneBusiness) {
    this.personPhoneBusiness = personPhoneBusiness;
  }
  
  public String getPersonPhonePrivate() {
    return personPhonePrivate;
  }
  
  public void setPersonPhonePrivate(String personPhonePrivate) {
    this.personPhonePrivate = personPhonePrivate;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return the taskDescription
   */
  public String getTaskDescription() {
    return taskDescription;
  }

  /**
   * @param taskDescription the taskDescription to set
   */
  public void setTaskDescription(String taskDescription) {
    // Like the other task fields, this is set to null by clear().
    this.taskDescription = taskDescription;
  }
}
