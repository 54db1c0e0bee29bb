/*
 * One push message: its display text, a start time and a click flag, plus the card and link fields
 * that go with its type.
 */
package com.lanverex.bean;

/**
 * 推送消息; msgtype 1 = card, 2 = web page, 3 = coupon
 */
public class MsgBean {
	private int msgtype;
	private int cardtype;
	/**
	 * An int flag, so it reads 0 when the answer omits it.
	 */
	private int isClick;
	private long starttime;
	private String title;
	private String description;
	private String ticker;
	private int cardindex;
	private String cardname;
	private String cardid;
	private String exturl;

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getCardtype() {
		return cardtype;
	}

	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public int getCardindex() {
		return cardindex;
	}

	public void setCardindex(int cardindex) {
		this.cardindex = cardindex;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getExturl() {
		return exturl;
	}

	public void setExturl(String exturl) {
		this.exturl = exturl;
	}
}
