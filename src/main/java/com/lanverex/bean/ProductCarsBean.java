/*
 * Holds one wash card a user owns, together with the car it belongs to and the order that bought
 * it. Every field has a plain getter and setter and no checks. Counts and status are ints, times
 * are longs and money is a String.
 */
package com.lanverex.bean;

/**
 * 用户的洗车卡; status 1..4 = in use, used up, unused, expired
 */
public class ProductCarsBean {
	private String id;
	/**
	 * All field names here are lower case, unlike MyCarBean's camelCase, so the same kind of data
	 * has different accessors: getAreaname here, getAreaName there.
	 */
	private String usercarid;
	private String cardname;
	private int cardtype;
	private int ordertype;
	/**
	 * Status codes 1 to 4 follow the order in the class comment. 0, the default when never set, is
	 * none of them.
	 */
	private int status;
	/**
	 * leftcount and totalcount are plain ints with no check that left ≤ total. With total 10 and
	 * left 4, 10 - 4 = 6 of the card are used.
	 */
	private int leftcount;
	private int totalcount;
	private String useshop;
	/**
	 * createtime and endtime are longs that stay 0 until set. Nothing here ties them to a time
	 * unit.
	 */
	private long createtime;
	private long endtime;
	private String familypicture;
	private String familyname;
	private String areaname;
	private String no;
	private String orderno;
	/**
	 * Kept as a String, as in MyOrderOnce, so this bean never rounds it. Any arithmetic has to
	 * parse it first.
	 */
	private String amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public int getCardtype() {
		return cardtype;
	}

	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLeftcount() {
		return leftcount;
	}

	public void setLeftcount(int leftcount) {
		this.leftcount = leftcount;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public String getUseshop() {
		return useshop;
	}

	public void setUseshop(String useshop) {
		this.useshop = useshop;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getFamilypicture() {
		return familypicture;
	}

	public void setFamilypicture(String familypicture) {
		this.familypicture = familypicture;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
