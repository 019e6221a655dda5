/*
 * Ad-derived listing data for one motel: text fields, display flags, a location, a rating and a
 * linked Free entry. Several flags also have a String setter that maps "Y" to true and anything
 * else, null included, to false. The relation and franchise text are turned into booleans by
 * isPremium, isSpecial, isBest and setFranchise. Object fields start as fresh instances, so their
 * getters return non-null until a setter replaces them.
 */
package com.rallaren.fenravo.nativeapp.model;

public class Motel extends Ads{
	private static final long serialVersionUID = -8785426554699309691L;
	private Image image = new Image();
	private String type ="";
	private String relation = "";
	private String desc = "";
	private String distance = "";
	private String name = "";

	private boolean isAnne = false;
	private boolean isHAvenue = false;
	private boolean isYam = false;
	private boolean isYaja = false;
	private boolean isHot = false;
	private boolean isNew = false;
	private boolean isLocalTopDisplay = false;
	private boolean isRoomDisplay =false;
	private boolean isChecked = false;
	private boolean isRecommand = false;

	private Location location = new Location();
	private EvaluatePoint evaluation = new EvaluatePoint();
	/**
	 * Built during field initialisation with this motel as its link. setFree later swaps the
	 * object but does not change the replacement Free's own motel link.
	 */
	private Free free = new Free(this);

	private boolean hasEvent; // 이벤트 관련
	private boolean hasfreeTicketEvent; // 무료티켓(응모) 관련


	public boolean isRecommand() {
		return isRecommand;
	}


	public void setRecommand(boolean isRecommand) {
		this.isRecommand = isRecommand;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isRoomDisplay() {
		return isRoomDisplay;
	}

	public void setRoomDisplay(boolean isRoomDisplay) {
		this.isRoomDisplay = isRoomDisplay;
	}

	public boolean isLocalTopDisplay() {
		return isLocalTopDisplay;
	}

	public void setLocalTopDisplay(boolean isLocalTopDisplay) {
		this.isLocalTopDisplay = isLocalTopDisplay;
	}

	public Motel(){}

	public boolean isFree(){
		// idx comes from the Free's Ads base. An empty idx or "N" reports not free, so "" and "N"
		// give false and "12" gives true.
		boolean isFreeNull = free.getIdx().isEmpty();
		boolean isFreeDisable = "N".equals(free.getIdx());

		return !isFreeNull && !isFreeDisable;
	}

	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * An exact, case-sensitive match, so "premium" gives false; isSpecial and isBest follow the
	 * same rule.
	 */
	public boolean isPremium(){
		return "PREMIUM".equals(relation);
	}
	public boolean isSpecial(){
		return "SPECIAL".equals(relation);
	}
	public boolean isBest(){
		return "BEST".equals(relation);
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public EvaluatePoint getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(EvaluatePoint evaluation) {
		this.evaluation = evaluation;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public void setNew(String isNew) {
		// "Y" gives true; "y", "N", "" and null all give false.
		this.setNew("Y".equals(isNew));
	}
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}
	public void setHot(String isHot) {
		this.setHot("Y".equals(isHot));
	}
	public boolean isYaja() {
		return isYaja;
	}
	public void setYaja(boolean isYaja) {
		this.isYaja = isYaja;
	}
	public boolean isYam() {
		return isYam;
	}
	public void setYam(boolean isYam) {
		this.isYam = isYam;
	}
	public boolean isHAvenue() {
		return isHAvenue;
	}
	public void setHAvenue(boolean isHAvenue) {
		this.isHAvenue = isHAvenue;
	}
	public boolean isAnne() {
		return isAnne;
	}
	public void setAnne(boolean isAnne) {
		this.isAnne = isAnne;
	}

	public boolean isHasEvent() {
		return hasEvent;
	}

	public void setHasEvent(boolean hasEvent) {
		this.hasEvent = hasEvent;
	}
	public void setHasEvent(String hasEvent) {
		this.setHasEvent("Y".equals(hasEvent));
	}

	public boolean isHasfreeTicketEvent() {
		return hasfreeTicketEvent;
	}

	public void setHasfreeTicketEvent(boolean hasfreeTicketEvent) {
		this.hasfreeTicketEvent = hasfreeTicketEvent;
	}
	public void setHasfreeTicketEvent(String hasfreeTicketEvent) {
		this.setHasfreeTicketEvent("Y".equals(hasfreeTicketEvent));
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Free getFree() {
		return free;
	}
	public void setFree(Free free) {
		this.free = free;
	}

	public void setFranchise(String franchise){
		// Each call rewrites all four flags, so at most one is true. "YAM" sets only isYam, and an
		// unknown value such as "" clears all four.
		this.setYaja("YAJA".equals(franchise));
		this.setYam("YAM".equals(franchise));
		this.setHAvenue("AVENUE".equals(franchise));
		this.setAnne("ANNE".equals(franchise));
	}
}
