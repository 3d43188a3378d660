/*
 * Holds one campaign's settings as a bean: a begin/end window, an int status, win and play limits
 * with their counts, a merchant reference, logo paths and share texts. Derived getters build logo
 * URLs by prefixing Config.HOSTIMAGE, compare the window with the current clock, and map status to
 * a name through Config.MODEL_STATUS. getMerchant and getItems query MongoDB through MongoHelper
 * on every call, keyed by merchantId and id, so those fields must be set first.
 */
package cn.tortatix.core.mongodb.model.yyy;

import cn.tortatix.core.helper.MongoHelper;
import cn.tortatix.core.mongodb.model.comm.Merchant;
import cn.tortatix.core.util.Config;

import java.util.Date;
import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class YyyGift {
	private String id;
	private String sid;
	//活动名称
    private String name;
	//活动开始时间
	private Date begin = new Date();
	//活动结束时间（默认一周后）
	private Date end = new Date(System.currentTimeMillis() + 604800000L);
	//活动状态
	private int status = 0;
	//每小时中奖次数
	private int winTimesPerHour = 1;
	//每个用户中奖次数
	private int winTimesPerUser = 1;
	//每个关注用户抽奖次数
	private int playTimesPerUser = 1000;
	//每个未关注用户抽奖次数
	private int playTimesPerUserUnscribe = 1000;

	/**
	 * Starts at 0 and changes only through setWinTimes; no method here counts wins or checks the
	 * limits above.
	 */
	private int winTimes = 0;
	private int playTimes = 0;
	
    /**
     * Key for getMerchant; merchantName is stored separately and is not refreshed by that lookup.
     */
    private String merchantId;		//商户ID

	private String merchantName;		//商户名
	
    private String message;		//兑奖信息

	private String template;

	/**
	 * Stored without a host; the Url getters below prepend Config.HOSTIMAGE.
	 */
	private String successLogo;

	private String failedLogo;

	private String shareTitle;

	private String shareDesc;

	private String shareLogo;
	
    private String shareMessage;		//分享描述
	
	private Date createTime; //创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getSid() {
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}	
	
	public Date getBegin() {
		return begin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getWinTimesPerHour() {
		return winTimesPerHour;
	}

	public void setWinTimesPerHour(int winTimesPerHour) {
		this.winTimesPerHour = winTimesPerHour;
	}
	
	public int getWinTimesPerUser() {
		return winTimesPerUser;
	}

	public void setWinTimesPerUser(int winTimesPerUser) {
		this.winTimesPerUser = winTimesPerUser;
	}
	
	public int getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(int winTimes) {
		this.winTimes = winTimes;
	}

	public int getPlayTimesPerUser() {
		return playTimesPerUser;
	}

	public void setPlayTimesPerUser(int playTimesPerUser) {
		this.playTimesPerUser = playTimesPerUser;
	}
	
	public int getPlayTimesPerUserUnscribe() {
		return playTimesPerUserUnscribe;
	}
	
	public int getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}
	

	public void setPlayTimesPerUserUnscribe(int playTimesPerUserUnscribe) {
		this.playTimesPerUserUnscribe = playTimesPerUserUnscribe;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
	
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}	
	
	public String getMerchantName() {
		return merchantName;
	}



	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}



	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	
	
	public String getShareMessage() {
		return shareMessage;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}
	
	public String getSuccessLogo() {
		return successLogo;
	}

	public void setSuccessLogo(String successLogo) {
		this.successLogo = successLogo;
	}
	
	
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * Falls back to failedLogo when successLogo is null and returns null only when both are null;
	 * e.g. successLogo null and failedLogo "f.png" give Config.HOSTIMAGE followed by "f.png".
	 */
	public String getSuccessLogoUrl() {
		if(successLogo==null){
			if(failedLogo!=null){
				return Config.HOSTIMAGE.concat(failedLogo);
			}
			else{
				return null;
			}
		}
		return Config.HOSTIMAGE.concat(successLogo);
	}
	

	public String getFailedLogo() {
		return failedLogo;
	}

	public void setFailedLogo(String failedLogo) {
		this.failedLogo = failedLogo;
	}
	/**
	 * Mirror of getSuccessLogoUrl with the roles swapped, so it is null only when both logos are
	 * null.
	 */
	public String getFailedLogoUrl() {
		if(failedLogo==null){
			if(successLogo!=null){
				return Config.HOSTIMAGE.concat(successLogo);
			}
			else{
				return null;
			}
		}
		return Config.HOSTIMAGE.concat(failedLogo);
	}
	
	public String getShareLogo() {
		return shareLogo;
	}

	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}
	
	public String getShareLogoUrl() {
		if(shareLogo==null){
			return null;
		}
		return Config.HOSTIMAGE.concat(shareLogo);
	}
	
	/**
	 * True only once the clock is strictly past end; end defaults to creation time plus 604800000
	 * ms (7 × 24 × 3600 × 1000), which is one week.
	 */
	public boolean isGameOver(){
		return end.before(new Date());
	}
	
	/**
	 * begin defaults to creation time, so this is false for a fresh object unless begin is set
	 * later; when both flags are false the window is open.
	 */
	public boolean isNotBegin(){
		return begin.after(new Date());
	}
	public String getStatusName(){
		return Config.MODEL_STATUS.get(status);
	}
	/**
	 * Reads MongoDB on each call; the result is not cached.
	 */
	public Merchant getMerchant(){
		return MongoHelper.findById(merchantId, Merchant.class);
	}
	/**
	 * Builds the path from id, e.g. id "abc" gives "/yyy/yyygift/roll?id=abc"; String.concat
	 * throws NullPointerException while id is null.
	 */
	public String getEntryUrl(){
		return "/yyy/yyygift/roll?id=".concat(id);
	}
	/**
	 * Runs a fresh find on each call for YyyGiftItem documents whose gameid equals this id.
	 */
	public List<YyyGiftItem> getItems(){
		Query query = new Query(Criteria.where("gameid").is(id));
		return MongoHelper.getMongo().find(query, YyyGiftItem.class);
	}
}
