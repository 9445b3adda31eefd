/*
 * Holds one chat channel as the chat lists it, filled by setters and read by getters with no logic
 * between them. The new message count, the latest message date and its text form, and the member
 * list are separate fields that nothing here keeps in step, so whoever fills a channel must set
 * them together.
 */
package io.promind.adapter.facade.model.comm;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype.CHATChannelType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.ObjectRefInfo;

import java.util.Date;
import java.util.List;

/**
 * A channel as the chat lists it: its kind and style, its class, its members, the count and date of
 * its new messages, and where its messages are read (messagesRefInfo).
 */
public class CockpitChannel extends CockpitRestDefault {

	private static final long serialVersionUID = 1L;

	private CHATChannelType type;
	private String objexternalkey;
	private String selfClass;
	private String channelStyle;
	/**
	 * A primitive, so a channel whose count was never set reports 0 new messages.
	 */
	private int newMessageCount;
	private Date latestMessageDate;
	/**
	 * Not derived from latestMessageDate; it keeps whatever text was set, so it goes out of date
	 * unless it is set again when the date changes.
	 */
	private String latestMessageAgoString;
	/**
	 * Null until set; it is stored and returned as the given list, not a copy.
	 */
	private List<CockpitChannelMember> members;
	private ObjectRefInfo messagesRefInfo;

	public CHATChannelType getType() {
		return type;
	}

	public void setType(CHATChannelType type) {
		this.type = type;
	}

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	public String getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}

	public String getChannelStyle() {
		return channelStyle;
	}

	public void setChannelStyle(String channelStyle) {
		this.channelStyle = channelStyle;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public Date getLatestMessageDate() {
		return latestMessageDate;
	}

	public void setLatestMessageDate(Date latestMessageDate) {
		this.latestMessageDate = latestMessageDate;
	}

	public String getLatestMessageAgoString() {
		return latestMessageAgoString;
	}

	public void setLatestMessageAgoString(String latestMessageAgoString) {
		this.latestMessageAgoString = latestMessageAgoString;
	}

	public List<CockpitChannelMember> getMembers() {
		return members;
	}

	public void setMembers(List<CockpitChannelMember> members) {
		this.members = members;
	}

	public ObjectRefInfo getMessagesRefInfo() {
		return messagesRefInfo;
	}

	public void setMessagesRefInfo(ObjectRefInfo messagesRefInfo) {
		this.messagesRefInfo = messagesRefInfo;
	}
}
