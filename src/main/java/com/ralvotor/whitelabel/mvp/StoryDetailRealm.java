/*
 * Keeps one story's full detail as a single serializable record that Realm persists. It holds text
 * and URL fields as strings, four boolean flags, a numeric timestamp, and lists of nested Realm
 * records for author and agency names, post authors, gallery images, entities and related stories.
 * Every field is public, so code can read and write it directly as well as through the getters and
 * setters, which add no logic. The constructor creates only the author and agency name lists, so
 * the other four list fields are null until their setters run.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

/**
 * This class is java wrapper class for StoryDetailRealm Schema class
 */

public class StoryDetailRealm extends RealmObject implements Serializable{

    /**
     * No field carries a primary-key annotation, so storing the same guid or postId twice gives
     * two separate records.
     */
    public String guid;
    public String postId;
    public String title;
    public String excerpt;
    public String thumbImage;
    public String fullImage;
    /**
     * Category details are stored flat on the story rather than as a nested PostCategoryRealm
     * record.
     */
    public String categoryId;
    public String categoryName;
    public String categoryNameDisplay;
    public String categoryColor;
    public String categoryType;
    /**
     * The date is kept twice, as a string here and as the numeric timestamp below, and nothing in
     * this class keeps the two in step.
     */
    public String dateString;
    /**
     * Each name is wrapped in a RealmString record, and this list and agencyNames are created
     * empty by the constructor.
     */
    public RealmList<RealmString> authorNames;
    public RealmList<RealmString> agencyNames;
    /**
     * The post author, gallery, entity and related story lists get no initial list, so they read
     * as null until a setter assigns one.
     */
    public RealmList<PostAuthorRealm> postAuthorRealms;
    public RealmList<GalleryRealm> galleries;
    public RealmList<EntitiesRealm> entitiesRealms;
    public String youTubeUrl;
    public String videoType;
    public String body;
    public String city;
    public String postType;
    public String pollId;
    public String pollExpireTime;
    public String shareUrl;
    public String audioLink;
    /**
     * Tags are held as one string, not as a list.
     */
    public String tags;
    public String byLine;
    /**
     * Two further byline strings sit beside byLine, one named for cards and one for the detail
     * page, and each has its own setter.
     */
    public String byLineAndTimeForCards;
    public String byLineAndTimeForDetailPage;
    /**
     * Being primitives, the boolean flags default to false and timestamp to zero on a fresh
     * instance.
     */
    public boolean isVideo;
    public boolean isGallery;
    public boolean isRead;
    public boolean isPinPost;
    public long timestamp;
    /**
     * Related stories are stored as nested StoryRealm records inside this one.
     */
    public RealmList<StoryRealm> reletedNewsRealms;
    /**
     * Kept as a single string that this class neither parses nor checks.
     */
    public String newsObj;


    /**
     * List getters hand back the field's own RealmList reference, so adding to or removing from
     * the result changes this story's list.
     */
    public RealmList<RealmString> getAgencyNames() {
        return agencyNames;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public RealmList<RealmString> getAuthorNames() {
        return authorNames;
    }

    public String getBody() {
        return body;
    }

    public String getByLine() {
        return byLine;
    }

    public String getByLineAndTimeForCards() {
        return byLineAndTimeForCards;
    }

    public String getByLineAndTimeForDetailPage() {
        return byLineAndTimeForDetailPage;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameDisplay() {
        return categoryNameDisplay;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCity() {
        return city;
    }

    public String getDateString() {
        return dateString;
    }

    public RealmList<EntitiesRealm> getEntitiesRealms() {
        return entitiesRealms;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getFullImage() {
        return fullImage;
    }

    public RealmList<GalleryRealm> getGalleries() {
        return galleries;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Boolean getters keep the field names, while the matching setters drop the is prefix; for
     * example, setGallery(true) sets isGallery.
     */
    public boolean isGallery() {
        return isGallery;
    }

    public boolean isPinPost() {
        return isPinPost;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getNewsObj() {
        return newsObj;
    }

    public String getPollExpireTime() {
        return pollExpireTime;
    }

    public String getPollId() {
        return pollId;
    }

    public RealmList<PostAuthorRealm> getPostAuthorRealms() {
        return postAuthorRealms;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostType() {
        return postType;
    }

    public RealmList<StoryRealm> getReletedNewsRealms() {
        return reletedNewsRealms;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    /**
     * Returns zero when no timestamp was ever set.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getYouTubeUrl() {
        return youTubeUrl;
    }

    /**
     * List setters replace the field with the given reference, so passing null clears a list that
     * the constructor created.
     */
    public void setAgencyNames(RealmList<RealmString> agencyNames) {
        this.agencyNames = agencyNames;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public void setAuthorNames(RealmList<RealmString> authorNames) {
        this.authorNames = authorNames;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setByLine(String byLine) {
        this.byLine = byLine;
    }

    public void setByLineAndTimeForCards(String byLineAndTimeForCards) {
        this.byLineAndTimeForCards = byLineAndTimeForCards;
    }

    public void setByLineAndTimeForDetailPage(String byLineAndTimeForDetailPage) {
        this.byLineAndTimeForDetailPage = byLineAndTimeForDetailPage;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameDisplay(String categoryNameDisplay) {
        this.categoryNameDisplay = categoryNameDisplay;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setEntitiesRealms(RealmList<EntitiesRealm> entitiesRealms) {
        this.entitiesRealms = entitiesRealms;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setGalleries(RealmList<GalleryRealm> galleries) {
        this.galleries = galleries;
    }

    public void setGallery(boolean gallery) {
        isGallery = gallery;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNewsObj(String newsObj) {
        this.newsObj = newsObj;
    }

    public void setPinPost(boolean pinPost) {
        isPinPost = pinPost;
    }

    public void setPollExpireTime(String pollExpireTime) {
        this.pollExpireTime = pollExpireTime;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setPostAuthorRealms(RealmList<PostAuthorRealm> postAuthorRealms) {
        this.postAuthorRealms = postAuthorRealms;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setReletedNewsRealms(RealmList<StoryRealm> reletedNewsRealms) {
        this.reletedNewsRealms = reletedNewsRealms;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setYouTubeUrl(String youTubeUrl) {
        this.youTubeUrl = youTubeUrl;
    }

    /**
     * Realm requires this public no-argument constructor. Apart from the two lists it sets
     * nothing, so every string field starts null.
     */
    public StoryDetailRealm(){
        //initialized the various list
        this.authorNames = new RealmList<>();
        this.agencyNames = new RealmList<>();
    }
}
