/*
 * A single Serializable bean shared by many list kinds; each server response fills only its own
 * subset of fields and leaves the rest null. Flags such as isPraise, isRead, isStore, isOrder,
 * isfollow and isRecommend, and counts such as readNum and praiseNum, are Strings. Callers
 * therefore compare them with equals and parse counts before any arithmetic. Only some fields have
 * setters; the others are filled only by Gson's reflection or by deserialization.
 */
package com.obvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用数据实体：新闻、价格、招标、会议、消息、通知、分类等列表项共用。
 * 字段名即服务器 JSON 的键名（Gson 按字段名映射），child_list 与若干状态字段由客户端填写。
 */
public class NewsEntity implements Serializable {

	/**
	 * Kept fixed so serialized entities stay readable after compatible field changes; changing it
	 * makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 新闻编号 */
	private String ID;
	/** 标题 */
	private String title;
	/** 入库时间 */
	private String inDBDate;
	/** 新闻页面地址 */
	private String htmlurl;
	/** 作者/来源 */
	private String author;
	/** 阅读数 */
	private String readNum;
	/** 点赞数 */
	private String praiseNum;
	/** 是否已点赞 0/1 */
	private String isPraise;
	/** 是否已读 0/1 */
	private String isRead;
	/** 是否已收藏 0/1 */
	private String isStore;
	/** 价格记录编号 */
	private String recordNo;
	/** 价格标题 */
	private String htmlTitle;
	/** 价格日期 */
	private String htmlDate;
	/** 最后发布时间 */
	private String lastPublishTime;
	/** 价格页面地址 */
	private String htmlPath;
	/** 价格类型 */
	private String priceType;
	/** 招标页面地址前缀 */
	private String infoAddress;
	/** 招标编号 */
	private String infono;
	/** 图片地址 */
	private String image;
	/** 内容链接 */
	private String content;
	/** 城市 */
	private String city;
	/** 城市ID */
	private String cityID;
	/** 行情直达：品名 */
	private String variety;
	/** 行情直达：产地 */
	private String steelMill;
	/** 行情直达：材质 */
	private String materialQualityValue;
	/** 行情直达：规格 */
	private String specificationsValue;
	/** 行情直达：价格 */
	private String priceValue;
	/** 行情直达：涨跌 */
	private String amountOfIncreaseValue;
	/** 品种/子项名称 */
	private String article;
	/** 品种/子项ID */
	private String articleID;
	/** 消息品种名称 */
	private String varietyName;
	/** 消息品种ID */
	private String varietyID;
	/** 消息子品种ID */
	private String detailVarietyID;
	/** 消息子品种名称 */
	private String detailVarietyName;
	/** 是否已定制 0/1 */
	private String isOrder;
	/** 消息内容 */
	private String messageContent;
	/** 消息标题 */
	private String messageTitle;
	/** 通知标题 */
	private String notificationTitle;
	/** 通知时间 */
	private String notificationTime;
	/** 通知内容 */
	private String notificationContent;
	/** 帮助标题 */
	private String helpTitle;
	/** 帮助链接 */
	private String helpContentLink;
	/** 关于链接 */
	private String contentLink;
	/** 分类名称 */
	private String articletypename;
	/** 分类ID */
	private String articletypeID;
	/** 子项列表 */
	private ArrayList<NewsEntity> child_list;
	/** 是否已关注 0/1 */
	private String isfollow;
	/** 是否推荐 0/1 */
	private String isRecommend;
	/** 新消息数 */
	private String isHaveNewMessage;
	/** 详情页标题 */
	private String me_title_below;
	/** 列表中的位置 */
	private String position;

	/**
	 * Gson builds instances through this no-argument constructor, so every field starts null and
	 * child_list stays null unless set.
	 */
	public NewsEntity() {
	}

	public String getID() {
		// Null for list kinds whose response has no ID key.
		return ID;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * MessageDetailedAdapter shows this string unformatted as a message's time.
	 */
	public String getInDBDate() {
		return inDBDate;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public String getAuthor() {
		return author;
	}

	public String getReadNum() {
		return readNum;
	}

	/**
	 * Takes the count as text: after one more read, a caller turns "12" into "13" itself.
	 */
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getIsPraise() {
		return isPraise;
	}

	/**
	 * "0" or "1" as text; compare with equals, since two equal strings need not be the same
	 * object.
	 */
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsStore() {
		return isStore;
	}

	public void setIsStore(String isStore) {
		this.isStore = isStore;
	}

	public String getRecordNo() {
		return recordNo;
	}

	public String getHtmlTitle() {
		return htmlTitle;
	}

	public String getHtmlDate() {
		return htmlDate;
	}

	public String getLastPublishTime() {
		return lastPublishTime;
	}

	public String getHtmlPath() {
		return htmlPath;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getInfoAddress() {
		return infoAddress;
	}

	public String getInfono() {
		return infono;
	}

	/**
	 * HomePictureAdapter hands this URL to the image loader for each cell.
	 */
	public String getImage() {
		return image;
	}

	/**
	 * HomePictureAdapter passes this link to WelHtmlActivity when an entry is tapped.
	 */
	public String getContent() {
		return content;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getVariety() {
		return variety;
	}

	public String getSteelMill() {
		return steelMill;
	}

	public String getMaterialQualityValue() {
		return materialQualityValue;
	}

	public String getSpecificationsValue() {
		return specificationsValue;
	}

	public String getPriceValue() {
		return priceValue;
	}

	public String getAmountOfIncreaseValue() {
		return amountOfIncreaseValue;
	}

	public String getArticle() {
		return article;
	}

	/**
	 * ChoseCityAdapter reads each city's name from here and appends it to the province name.
	 */
	public void setArticle(String article) {
		this.article = article;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getVarietyName() {
		return varietyName;
	}

	public String getVarietyID() {
		return varietyID;
	}

	public String getDetailVarietyID() {
		return detailVarietyID;
	}

	public String getDetailVarietyName() {
		return detailVarietyName;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getMessageContent() {
		return messageContent;
	}

	/**
	 * MessageDetailedAdapter shows this as a message card's title.
	 */
	public String getMessageTitle() {
		return messageTitle;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public String getHelpTitle() {
		return helpTitle;
	}

	public String getHelpContentLink() {
		return helpContentLink;
	}

	public String getContentLink() {
		return contentLink;
	}

	public String getArticletypename() {
		return articletypename;
	}

	public void setArticletypename(String articletypename) {
		this.articletypename = articletypename;
	}

	public String getArticletypeID() {
		return articletypeID;
	}

	public void setArticletypeID(String articletypeID) {
		this.articletypeID = articletypeID;
	}

	/**
	 * Returns the stored list itself, not a copy, and null when it was never set; changes made
	 * through it change this entity.
	 */
	public ArrayList<NewsEntity> getChild_list() {
		return child_list;
	}

	/**
	 * Stores the given reference, so later changes to the caller's list show through
	 * getChild_list.
	 */
	public void setChild_list(ArrayList<NewsEntity> child_list) {
		this.child_list = child_list;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIsHaveNewMessage() {
		return isHaveNewMessage;
	}

	/**
	 * Holds a count as text, e.g. "3", rather than a 0/1 flag.
	 */
	public void setIsHaveNewMessage(String isHaveNewMessage) {
		this.isHaveNewMessage = isHaveNewMessage;
	}

	public String getMe_title_below() {
		return me_title_below;
	}

	public void setMe_title_below(String me_title_below) {
		this.me_title_below = me_title_below;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * A position as text, e.g. "2"; parse it before using it as an index.
	 */
	public void setPosition(String position) {
		this.position = position;
	}
}
