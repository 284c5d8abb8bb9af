/*
 * Serializable record of one publication or issue, filled through setters and read through
 * getters. Lists link it to other Publication objects such as its issues, related titles and
 * recent clips. Most setters store their value unchanged. setType and setPublished normalise their
 * input: setType capitalises it and maps "default" to "Newspaper", and setPublished turns a
 * timestamp into a display date. The nested lists start empty and are handed out and replaced by
 * reference.
 */
package com.android.viewerlib.core;

import com.android.viewerlib.clips.Clips;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Publication implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title_slug;
	private String published;
	private int pid;
	private String type;
	private String description;
	private int title_id;
	private int volume_id;
	private String volume_name;
	private int sub_id;
	private int cat_id;
	/**
	 * A Boolean rather than a boolean, so it stays null until setSubscription is called, which is
	 * distinct from false.
	 */
	private Boolean subscription;
	private String tags;
	private int page_count;
	private String vol_count;
	private String vol_description;
	private int lang_id;
	private String price;
	private String printprice;

	private String digitalprice;
	private int discount_percentage;
	private String frequency;
	private String category;
	private String language;
	private float rating;
	private int rate_count;
	private String volume_content_type;
	/**
	 * Both stay null until their setters run, unlike the string flags below, which default to "0".
	 */
	private String obj_type = null;
	private String subscription_type = null;

	private String pname;
	private String name;
	private String coverimage;
	private String coverimage_600;
	private String logo;
	private String language_display;
	private String coupon;
	private String deals;
	/**
	 * String flags holding "0" until setIsArchive or setIsDataAvailable stores another value.
	 */
	private String is_archive = "0";
	private String archive_on = null;
	private String is_data_available = "0";
	private String data_available_from = null;
	// issues list
	private ArrayList<Publication> allIssuesList = new ArrayList<Publication>();
	// other publications list of publisher
	private ArrayList<Publication> otherPublicationsOfPublisher = new ArrayList<Publication>();
	// ArrayList for similar Publications
	private ArrayList<Publication> similarPublicationList = new ArrayList<Publication>();
	private ArrayList<Clips> recentClips = new ArrayList<Clips>();

	private ArrayList<Publication> readTogether = new ArrayList<Publication>();
	private ArrayList<Publication> boughtTogether = new ArrayList<Publication>();

	private String tagobject;
	private String tagstring;
	private String thumbpath;

	public Publication() {
		super();
	}

	/**
	 * Returns "" for null or empty input; otherwise it upper-cases only the first character, so
	 * "magazine" becomes "Magazine" and "a" becomes "A".
	 */
	private String firstToUpperCase(String desc) {
		if (desc != null && !desc.equals("")) {
			return Character.toUpperCase(desc.charAt(0))
					+ ((desc.length() > 1) ? desc.substring(1) : "");
		} else {
			return "";
		}
	}

	/**
	 * Returns null for null input. It also returns null when parsing fails, after printing the
	 * stack trace, because formatted is only assigned on success.
	 */
	private String reformatDateString(String strDate) {
		if (strDate == null) {
			return null;
		}

		// kk is the hour field running 1 to 24, and no Locale is passed, so parsing uses the
		// device's default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		Date date;
		String formatted = null;
		try {
			date = format.parse(strDate);
			// Output is the abbreviated month name, two-digit day and four-digit year; month names
			// follow the default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
			formatted = formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatted;

	}

	/**
	 * Returns the stored list itself, so a caller's additions or removals change this object's
	 * list.
	 */
	public ArrayList<Publication> getAllIssuesList() {
		return allIssuesList;
	}

	public ArrayList<Publication> getBoughtTogetherList() {
		return boughtTogether;
	}

	public int getCat_id() {
		return cat_id;
	}

	public String getCategory() {
		return category;
	}

	public ArrayList<Clips> getClipsList() {
		return recentClips;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getCoverimage() {
		return coverimage;
	}

	public String getCoverimage_600() {
		return coverimage_600;
	}

	public String getDeals() {
		return deals;
	}

	public String getDescription() {
		return description;
	}

	public String getDigitalprice() {
		return digitalprice;
	}

	public int getDiscountPercentage() {
		return discount_percentage;
	}

	public String getFrequency() {
		return frequency;
	}

	/**
	 * Returns "0" unless setIsArchive has stored another value.
	 */
	public String getIsArchived() {
		return is_archive;
	}

	public int getLang_id() {
		return lang_id;
	}

	public String getLanguage() {
		return language;
	}

	public String getLanguage_display() {
		return language_display;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getObj_type() {
		return obj_type;
	}

	public ArrayList<Publication> getOtherPublicationsList() {
		return otherPublicationsOfPublisher;
	}

	public int getPage_count() {
		return page_count;
	}

	public int getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public String getPrice() {
		return price;
	}

	public String getPrintprice() {
		return printprice;
	}

	public String getPublished() {
		return published;
	}

	public int getRate_count() {
		return rate_count;
	}

	public float getRating() {
		return rating;
	}

	public ArrayList<Publication> getReadTogetherList() {
		return readTogether;
	}

	public ArrayList<Publication> getSimilarPublicationList() {
		return similarPublicationList;
	}

	public Boolean getSubscription() {
		return subscription;
	}

	/**
	 * Holds the value set by setSubId.
	 */
	public int getSubscriptionId() {
		return sub_id;
	}

	public String getSubscription_type() {
		return subscription_type;
	}

	public String getTagObject() {
		return tagobject;
	}

	public String getTags() {
		return tags;
	}

	public String getTagstring() {
		return tagstring;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public int getTitle_id() {
		return title_id;
	}

	public String getTitle_slug() {
		return title_slug;
	}

	public String getType() {
		return type;
	}

	public String getVol_count() {
		return vol_count;
	}

	public String getVol_description() {
		return vol_description;
	}

	public String getVolume_content_type() {
		return volume_content_type;
	}

	public int getVolume_id() {
		return volume_id;
	}

	public String getVolume_name() {
		return volume_name;
	}

	public void setAllIssuesList(ArrayList<Publication> allIssuesList) {
		this.allIssuesList = allIssuesList;
	}

	public void setArchiveOn(String archiveOn) {
		this.archive_on = archiveOn;
	}

	public void setBoughtTogetherList(ArrayList<Publication> boughtTogether) {
		this.boughtTogether = boughtTogether;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setClipsList(ArrayList<Clips> clipsList) {

		this.recentClips = clipsList;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setCoverimage(String coverimage) {
		this.coverimage = coverimage;
	}

	public void setCoverimage_600(String coverimage_600) {
		this.coverimage_600 = coverimage_600;
	}

	public void setDataAvailableFrom(String data_available_from) {
		this.data_available_from = data_available_from;
	}

	public void setDeals(String deals) {
		this.deals = deals;
	}

	public void setDescription(String description) {

		this.description = description;
	}

	public void setDigitalpriceprice(String digitalprice) {
		this.digitalprice = digitalprice;
	}

	public void setDiscountPercentage(int discount_percentage) {
		this.discount_percentage = discount_percentage;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setIsArchive(String is_archive) {
		this.is_archive = is_archive;
	}

	public void setIsDataAvailable(String is_data_available) {
		this.is_data_available = is_data_available;
	}

	public void setLang_id(int lang_id) {
		this.lang_id = lang_id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLanguage_display(String language_display) {
		this.language_display = language_display;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public void setOtherPublicationsList(
			ArrayList<Publication> otherPublications) {
		this.otherPublicationsOfPublisher = otherPublications;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrintprice(String printprice) {
		this.printprice = printprice;
	}

	public void setPublished(String published) {
		// The argument must be non-null, because toString() is called on it before
		// reformatDateString's own null check. A string not matching the timestamp pattern leaves
		// published null.
		this.published = reformatDateString(published.toString());
	}

	public void setRate_count(int rate_count) {
		this.rate_count = rate_count;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setReadTogehterList(ArrayList<Publication> readTogether) {
		this.readTogether = readTogether;
	}

	public void setSubId(int sub_id) {
		this.sub_id = sub_id;
	}

	public void setSubscription(Boolean subscription) {
		this.subscription = subscription;
	}

	public void setSubscription_type(String subscription_type) {
		this.subscription_type = subscription_type;
	}

	public void setTagObject(String tagobject) {
		this.tagobject = tagobject;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTagstring(String tagstring) {
		this.tagstring = tagstring;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public void setTitle_id(int title_id) {
		this.title_id = title_id;
	}

	public void setTitle_slug(String title_slug) {
		this.title_slug = title_slug;
	}

	public void setType(String type) {
		// Capitalising first lets null or empty input become "" instead of throwing on
		// equalsIgnoreCase.
		String temptype = firstToUpperCase(type);
		// "default" in any letter case is stored as "Newspaper"; any other type keeps its
		// capitalised form, e.g. "ebook" becomes "Ebook".
		if (temptype.equalsIgnoreCase("default"))
			this.type = "Newspaper";
		else
			this.type = temptype;
	}

	public void setVol_count(String vol_count) {
		this.vol_count = vol_count;
	}

	public void setVol_description(String vol_description) {
		this.vol_description = vol_description;
	}

	public void setVolume_content_type(String volume_content_type) {
		this.volume_content_type = volume_content_type;
	}

	public void setVolume_id(int volume_id) {
		this.volume_id = volume_id;
	}

	public void setVolume_name(String volume_name) {
		this.volume_name = volume_name;
	}

	public void setsimilarPublicationList(
			ArrayList<Publication> similarPublications) {
		this.similarPublicationList = similarPublications;
	}

}
