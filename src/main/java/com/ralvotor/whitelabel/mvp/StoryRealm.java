/*
 * Holds one news story as a Realm model whose state lives in public fields reached through two
 * accessor layers. Each public getter or setter delegates to a matching realmGet$ or realmSet$
 * method, and those overrides read or write the field directly. Realm's generated proxy subclasses
 * override the realmGet$/realmSet$ methods, so the public accessors work for both plain and
 * managed instances, while direct field access bypasses a proxy. The constructor injects proxy
 * context and then seeds the author and agency lists. The class is also Serializable and
 * implements g0.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.g0;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class StoryRealm extends RealmObject implements Serializable, g0 {

    /**
     * Runs first in every construction: for a Realm proxy, it injects the object context before
     * the list setters below run.
     */
    public StoryRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New instances start with empty, non-null authorNames and agencyNames lists. The other
        // RealmList fields (postAuthorRealms, entitiesRealms, galleries, reletedNewsRealms) stay
        // null until a setter assigns them, and the assignment goes through realmSet$ so that a
        // proxy's override applies.
        realmSet$authorNames(new RealmList<>());
        realmSet$agencyNames(new RealmList<>());
    }
    /**
     * Every field is public, but code meant to work on managed proxies should use the accessors
     * below, since only the realmGet$/realmSet$ methods are overridden. String fields are null
     * until set.
     */
    public String postId;
    public String postType;
    public String title;
    public  String guid;
    public String byLine;
    /**
     * Lists of RealmString wrappers; they are non-null after construction, but setAuthorNames or
     * setAgencyNames can replace them with null or another list.
     */
    public RealmList<RealmString> authorNames;
    public RealmList<RealmString> agencyNames;
    /**
     * pollId and pollExpireTime are plain Strings; nothing here parses the expiry or compares it
     * with the current time.
     */
    public String pollId;
    public String pollExpireTime;
    public String excerpt;
    public String body;
    public String audioLink;
    public String videoType;
    public String youTubeUrl;
    /**
     * Related-object lists that start null, so callers need a null check before iterating unless a
     * setter has assigned them.
     */
    public RealmList<PostAuthorRealm> postAuthorRealms;
    public RealmList<EntitiesRealm> entitiesRealms;
    /**
     * Stored separately from dateString, and this class derives neither from the other; timestamp
     * reads 0 until set.
     */
    public long timestamp;
    public String dateString;
    public String categoryId;
    public String categoryName;

    public String categoryDisplayName;
    public String categoryColor;
    public String categoryType;

    /**
     * Boolean flags default to false. Their getters keep the is prefix (isRead()), while their
     * setters drop it (setRead, setPinPost, setVideo, setGallery), and each setter writes the
     * matching isX field.
     */
    public boolean isRead;
    /**
     * Kept as an opaque String; this class neither parses nor validates it.
     */
    public String newsObj;
    public String thumbImage;
    public String fullImage;
    public boolean isPinPost;
    public RealmList<GalleryRealm> galleries;
    /**
     * Self-referencing list of StoryRealm objects, so a story can hold other stories of the same
     * type.
     */
    public RealmList<StoryRealm> reletedNewsRealms;
    public boolean isVideo;
    public boolean isGallery;
    public String tags;
    public String shareUrl;
    public String city;
    /**
     * Both formatted byline strings are stored as given; this class does not build them from
     * byLine, authorNames or timestamp, so changing byLine leaves them as they were.
     */
    public String byLineAndTimeForCards;
    public String byLineAndTimeForDetailPage;
    /**
     * Public getters return the realmGet$ result instead of reading the field, so a proxy's
     * override decides the value; on a plain instance it is just the field.
     */
    public RealmList<RealmString> getAgencyNames() {
        return realmGet$agencyNames();
    }

    public String getAudioLink() {
        return realmGet$audioLink();
    }

    /**
     * On a plain instance this is the stored list itself, so adding to it changes this story's
     * authorNames.
     */
    public RealmList<RealmString> getAuthorNames() {
        return realmGet$authorNames();
    }

    public String getBody() {
        return realmGet$body();
    }

    public String getByLine() {
        return realmGet$byLine();
    }

    public String getByLineAndTimeForCards() {
        return realmGet$byLineAndTimeForCards();
    }

    public String getByLineAndTimeForDetailPage() {
        return realmGet$byLineAndTimeForDetailPage();
    }

    public String getCategoryColor() {
        return realmGet$categoryColor();
    }

    public String getCategoryDisplayName() {
        return realmGet$categoryDisplayName();
    }

    public String getCategoryId() {
        return realmGet$categoryId();
    }

    public String getCategoryName() {
        return realmGet$categoryName();
    }

    public String getCategoryType() {
        return realmGet$categoryType();
    }

    public String getCity() {
        return realmGet$city();
    }

    public String getDateString() {
        return realmGet$dateString();
    }

    /**
     * Can return null, because the constructor never initialises entitiesRealms.
     */
    public RealmList<EntitiesRealm> getEntitiesRealms() {
        return realmGet$entitiesRealms();
    }

    public String getExcerpt() {
        return realmGet$excerpt();
    }

    public String getFullImage() {
        return realmGet$fullImage();
    }

    public RealmList<GalleryRealm> getGalleries() {
        return realmGet$galleries();
    }

    public String getGuid() {
        return realmGet$guid();
    }

    public String getNewsObj() {
        return realmGet$newsObj();
    }

    public String getPollExpireTime() {
        return realmGet$pollExpireTime();
    }

    public String getPollId() {
        return realmGet$pollId();
    }

    public RealmList<PostAuthorRealm> getPostAuthorRealms() {
        return realmGet$postAuthorRealms();
    }

    /**
     * No primary-key annotation appears on postId here; it is an ordinary String field and can be
     * null.
     */
    public String getPostId() {
        return realmGet$postId();
    }

    public String getPostType() {
        return realmGet$postType();
    }

    /**
     * Can return null, like the other lists the constructor does not seed.
     */
    public RealmList<StoryRealm> getReletedNewsRealms() {
        return realmGet$reletedNewsRealms();
    }

    public String getShareUrl() {
        return realmGet$shareUrl();
    }

    public String getTags() {
        return realmGet$tags();
    }

    public String getThumbImage() {
        return realmGet$thumbImage();
    }

    /**
     * Returns 0 when no timestamp has been set, since the long field starts at Java's default.
     */
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getVideoType() {
        return realmGet$videoType();
    }

    public String getYouTubeUrl() {
        return realmGet$youTubeUrl();
    }

    /**
     * Reads isGallery through realmGet$isGallery; the matching setter is setGallery, not
     * setIsGallery.
     */
    public boolean isGallery() {
        return realmGet$isGallery();
    }

    public boolean isPinPost() {
        return realmGet$isPinPost();
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    public boolean isVideo() {
        return realmGet$isVideo();
    }

    /**
     * Setters mirror the getters: each passes its argument to the realmSet$ method with no null
     * checks or validation, so a null list or string is stored as is.
     */
    public void setAgencyNames(RealmList<RealmString> agencyNames) {
        realmSet$agencyNames(agencyNames);
    }

    public void setAudioLink(String audioLink) {
        realmSet$audioLink(audioLink);
    }

    /**
     * Replaces the list created by the constructor; passing null makes getAuthorNames return null.
     */
    public void setAuthorNames(RealmList<RealmString> authorNames) {
        realmSet$authorNames(authorNames);
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public void setByLine(String byLine) {
        realmSet$byLine(byLine);
    }

    public void setByLineAndTimeForCards(String byLineAndTimeForCards) {
        realmSet$byLineAndTimeForCards(byLineAndTimeForCards);
    }

    public void setByLineAndTimeForDetailPage(String byLineAndTimeForDetailPage) {
        realmSet$byLineAndTimeForDetailPage(byLineAndTimeForDetailPage);
    }

    public void setCategoryColor(String categoryColor) {
        realmSet$categoryColor(categoryColor);
    }

    public void setCategoryDisplayName(String categoryDisplayName) {
        realmSet$categoryDisplayName(categoryDisplayName);
    }

    public void setCategoryId(String categoryId) {
        realmSet$categoryId(categoryId);
    }

    public void setCategoryName(String categoryName) {
        realmSet$categoryName(categoryName);
    }

    public void setCategoryType(String categoryType) {
        realmSet$categoryType(categoryType);
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public void setDateString(String dateString) {
        realmSet$dateString(dateString);
    }

    public void setEntitiesRealms(RealmList<EntitiesRealm> entitiesRealms) {
        realmSet$entitiesRealms(entitiesRealms);
    }

    public void setExcerpt(String excerpt) {
        realmSet$excerpt(excerpt);
    }

    public void setFullImage(String fullImage) {
        realmSet$fullImage(fullImage);
    }

    public void setGalleries(RealmList<GalleryRealm> galleries) {
        realmSet$galleries(galleries);
    }

    public void setGallery(boolean gallery) {
        realmSet$isGallery(gallery);
    }

    public void setGuid(String guid) {
        realmSet$guid(guid);
    }

    public void setNewsObj(String newsObj) {
        realmSet$newsObj(newsObj);
    }

    public void setPinPost(boolean pinPost) {
        realmSet$isPinPost(pinPost);
    }

    /**
     * Stores the expiry text exactly as passed; no format is enforced.
     */
    public void setPollExpireTime(String pollExpireTime) {
        realmSet$pollExpireTime(pollExpireTime);
    }

    public void setPollId(String pollId) {
        realmSet$pollId(pollId);
    }

    public void setPostAuthorRealms(RealmList<PostAuthorRealm> postAuthorRealms) {
        realmSet$postAuthorRealms(postAuthorRealms);
    }

    public void setPostId(String postId) {
        realmSet$postId(postId);
    }

    public void setPostType(String postType) {
        realmSet$postType(postType);
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public void setReletedNewsRealms(RealmList<StoryRealm> reletedNewsRealms) {
        realmSet$reletedNewsRealms(reletedNewsRealms);
    }

    public void setShareUrl(String shareUrl) {
        realmSet$shareUrl(shareUrl);
    }

    public void setTags(String tags) {
        realmSet$tags(tags);
    }

    public void setThumbImage(String thumbImage) {
        realmSet$thumbImage(thumbImage);
    }

    /**
     * Accepts any long, including 0 or negative values; nothing here checks it.
     */
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setVideo(boolean video) {
        realmSet$isVideo(video);
    }

    public void setVideoType(String videoType) {
        realmSet$videoType(videoType);
    }

    public void setYouTubeUrl(String youTubeUrl) {
        realmSet$youTubeUrl(youTubeUrl);
    }

    /**
     * These realmGet$/realmSet$ overrides are the only methods that touch the fields directly.
     * Their signatures use a raw RealmList, so element types are not checked at compile time when
     * they are called directly.
     */
    @Override
    public RealmList realmGet$agencyNames() {
        return this.agencyNames;
    }

    /**
     * Assigns the reference without copying, so afterwards the caller's list and this field are
     * the same object.
     */
    @Override
    public void realmSet$agencyNames(RealmList realmList) {
        this.agencyNames = realmList;
    }

    @Override
    public String realmGet$audioLink() {
        return this.audioLink;
    }

    @Override
    public void realmSet$audioLink(String str) {
        this.audioLink = str;
    }

    @Override
    public RealmList realmGet$authorNames() {
        return this.authorNames;
    }

    @Override
    public void realmSet$authorNames(RealmList realmList) {
        this.authorNames = realmList;
    }

    @Override
    public String realmGet$body() {
        return this.body;
    }

    @Override
    public void realmSet$body(String str) {
        this.body = str;
    }

    @Override
    public String realmGet$byLine() {
        return this.byLine;
    }

    @Override
    public void realmSet$byLine(String str) {
        this.byLine = str;
    }

    @Override
    public String realmGet$byLineAndTimeForCards() {
        return this.byLineAndTimeForCards;
    }

    @Override
    public void realmSet$byLineAndTimeForCards(String str) {
        this.byLineAndTimeForCards = str;
    }

    @Override
    public String realmGet$byLineAndTimeForDetailPage() {
        return this.byLineAndTimeForDetailPage;
    }

    @Override
    public void realmSet$byLineAndTimeForDetailPage(String str) {
        this.byLineAndTimeForDetailPage = str;
    }

    @Override
    public String realmGet$categoryColor() {
        return this.categoryColor;
    }

    @Override
    public void realmSet$categoryColor(String str) {
        this.categoryColor = str;
    }

    @Override
    public String realmGet$categoryDisplayName() {
        return this.categoryDisplayName;
    }

    @Override
    public void realmSet$categoryDisplayName(String str) {
        this.categoryDisplayName = str;
    }

    @Override
    public String realmGet$categoryId() {
        return this.categoryId;
    }

    @Override
    public void realmSet$categoryId(String str) {
        this.categoryId = str;
    }

    @Override
    public String realmGet$categoryName() {
        return this.categoryName;
    }

    @Override
    public void realmSet$categoryName(String str) {
        this.categoryName = str;
    }

    @Override
    public String realmGet$categoryType() {
        return this.categoryType;
    }

    @Override
    public void realmSet$categoryType(String str) {
        this.categoryType = str;
    }

    @Override
    public String realmGet$city() {
        return this.city;
    }

    @Override
    public void realmSet$city(String str) {
        this.city = str;
    }

    @Override
    public String realmGet$dateString() {
        return this.dateString;
    }

    @Override
    public void realmSet$dateString(String str) {
        this.dateString = str;
    }

    @Override
    public RealmList realmGet$entitiesRealms() {
        return this.entitiesRealms;
    }

    @Override
    public void realmSet$entitiesRealms(RealmList realmList) {
        this.entitiesRealms = realmList;
    }

    @Override
    public String realmGet$excerpt() {
        return this.excerpt;
    }

    @Override
    public void realmSet$excerpt(String str) {
        this.excerpt = str;
    }

    @Override
    public String realmGet$fullImage() {
        return this.fullImage;
    }

    @Override
    public void realmSet$fullImage(String str) {
        this.fullImage = str;
    }

    @Override
    public RealmList realmGet$galleries() {
        return this.galleries;
    }

    @Override
    public void realmSet$galleries(RealmList realmList) {
        this.galleries = realmList;
    }

    @Override
    public String realmGet$guid() {
        return this.guid;
    }

    @Override
    public void realmSet$guid(String str) {
        this.guid = str;
    }

    /**
     * The boolean accessor pairs are named after the isX fields, unlike the public setters, which
     * drop the prefix.
     */
    @Override
    public boolean realmGet$isGallery() {
        return this.isGallery;
    }

    @Override
    public void realmSet$isGallery(boolean z) {
        this.isGallery = z;
    }

    @Override
    public boolean realmGet$isPinPost() {
        return this.isPinPost;
    }

    @Override
    public void realmSet$isPinPost(boolean z) {
        this.isPinPost = z;
    }

    @Override
    public boolean realmGet$isRead() {
        return this.isRead;
    }

    @Override
    public void realmSet$isRead(boolean z) {
        this.isRead = z;
    }

    @Override
    public boolean realmGet$isVideo() {
        return this.isVideo;
    }

    @Override
    public void realmSet$isVideo(boolean z) {
        this.isVideo = z;
    }

    @Override
    public String realmGet$newsObj() {
        return this.newsObj;
    }

    @Override
    public void realmSet$newsObj(String str) {
        this.newsObj = str;
    }

    @Override
    public String realmGet$pollExpireTime() {
        return this.pollExpireTime;
    }

    @Override
    public void realmSet$pollExpireTime(String str) {
        this.pollExpireTime = str;
    }

    @Override
    public String realmGet$pollId() {
        return this.pollId;
    }

    @Override
    public void realmSet$pollId(String str) {
        this.pollId = str;
    }

    @Override
    public RealmList realmGet$postAuthorRealms() {
        return this.postAuthorRealms;
    }

    @Override
    public void realmSet$postAuthorRealms(RealmList realmList) {
        this.postAuthorRealms = realmList;
    }

    @Override
    public String realmGet$postId() {
        return this.postId;
    }

    @Override
    public void realmSet$postId(String str) {
        this.postId = str;
    }

    @Override
    public String realmGet$postType() {
        return this.postType;
    }

    /**
     * postType, like videoType, is a free-form String; nothing here limits it to a fixed set of
     * values.
     */
    @Override
    public void realmSet$postType(String str) {
        this.postType = str;
    }

    @Override
    public RealmList realmGet$reletedNewsRealms() {
        return this.reletedNewsRealms;
    }

    /**
     * Stores the given list of related stories by reference, without copying.
     */
    @Override
    public void realmSet$reletedNewsRealms(RealmList realmList) {
        this.reletedNewsRealms = realmList;
    }

    @Override
    public String realmGet$shareUrl() {
        return this.shareUrl;
    }

    @Override
    public void realmSet$shareUrl(String str) {
        this.shareUrl = str;
    }

    @Override
    public String realmGet$tags() {
        return this.tags;
    }

    @Override
    public void realmSet$tags(String str) {
        this.tags = str;
    }

    @Override
    public String realmGet$thumbImage() {
        return this.thumbImage;
    }

    @Override
    public void realmSet$thumbImage(String str) {
        this.thumbImage = str;
    }

    /**
     * timestamp is the only long field, and it passes unchanged through realmGet$/realmSet$ with
     * no unit conversion.
     */
    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }

    @Override
    public void realmSet$timestamp(long j) {
        this.timestamp = j;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$title(String str) {
        this.title = str;
    }

    @Override
    public String realmGet$videoType() {
        return this.videoType;
    }

    @Override
    public void realmSet$videoType(String str) {
        this.videoType = str;
    }

    @Override
    public String realmGet$youTubeUrl() {
        return this.youTubeUrl;
    }

    /**
     * Like the other setters, this stores the argument directly, so a null youTubeUrl stays null.
     */
    @Override
    public void realmSet$youTubeUrl(String str) {
        this.youTubeUrl = str;
    }
}
