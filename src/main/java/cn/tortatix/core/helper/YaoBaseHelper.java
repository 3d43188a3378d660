/*
 * Keeps local YaoDevice and YaoActivity records in step with the Weixin shake-around API. Each
 * API-calling method builds a WeixinAPI client from the Setting's appid and secret. The three
 * device methods send a request and throw WeixinApiException when errcode is non-zero or the
 * result list is empty; otherwise they read the first returned entry and write its fields back to
 * MongoDB. The page methods first upload the activity logo, then build the page URL from
 * Config.HOSTWEIXIN, the setting id and the entryUrl of the linked activity entity, whose class
 * comes from getActivityClass. The bind and unbind methods convert the stored page ids and device
 * id to Integer, so those strings must be numeric.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.exception.WeixinApiException;
import cn.tortatix.core.message.helper.WeixinAPI;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.yyy.YaoActivity;
import cn.tortatix.core.mongodb.model.yyy.YaoDevice;
import cn.tortatix.core.mongodb.model.yyy.YyyGift;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPack;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.Config;
import cn.tortatix.core.util.JsonUtil;
import cn.tortatix.core.util.ReflectUtil;
import cn.tortatix.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class YaoBaseHelper {
	
	Logger logger = LoggerFactory.getLogger(YaoBaseHelper.class);
	
	@Autowired
	protected MongoTemplate mongo;
	
	/**
	 * Returns this class's bean from BeanLoader, for callers that do not get it through injection.
	 */
	public static YaoBaseHelper getInstance(){
		return BeanLoader.getBean(YaoBaseHelper.class);
	}
	
	/**
	 * 申请摇周边设备
	 * @param setting
	 * @param device
	 * @throws WeixinApiException
	 * @throws JSONException
	 */
	public void applyYaoDevice(Setting setting, YaoDevice device) 
			throws WeixinApiException, JSONException{
		// Asks for exactly one device per call and sends the device's remark as the comment.
		Map<String, Object> data = new HashMap<>();
		data.put("apply_reason", "申请摇周边设备");
		data.put("quantity", 1);
		data.put("comment", device.getRemark());
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		JSONObject ret = api.applyYaoDevice(JsonUtil.toJSONString(data));
		logger.debug(ret.toString());
		// A non-zero errcode stops here, before anything is saved.
		if(ret.getInt("errcode")!=0){
			throw new WeixinApiException("error apply yao device failed!");
		}
		JSONObject jsonData = ret.getJSONObject("data");
		String applyId = jsonData.getString("apply_id");
		JSONArray array = jsonData.getJSONArray("device_identifiers");
		
		if(array==null || array.length()==0){
			throw new WeixinApiException("error apply yao device failed!");
		}
		
		// Only the first identifier is read, which matches the quantity of 1 requested above.
		JSONObject identifier = array.getJSONObject(0);
		
		if(identifier==null){
			throw new WeixinApiException("error apply yao device failed!");
		}
		
		String deviceId = identifier.getString("device_id");
		String uuid = identifier.getString("uuid");
		String major = identifier.getString("major");
		String minor = identifier.getString("minor");
		
		// Changes the caller's device object in place, sets status 200 and saves the whole
		// document, inserting it if it has no stored id yet.
		device.setApplyId(applyId);
		device.setDeviceId(deviceId);
		device.setUUID(uuid);
		device.setMajor(major);
		device.setMinor(minor);
		device.setStatus(200);
		mongo.save(device);
	}
	
	/**
	 * 刷新设备激活状态
	 * @param setting
	 * @param device
	 * @throws WeixinApiException
	 * @throws JSONException
	 */
	public void refreshDeviceStatus(Setting setting, YaoDevice device) 
			throws WeixinApiException, JSONException{
		// Builds the request body by hand with the device id placed unquoted. For example, id 123
		// gives {"device_identifiers":[{"device_id":123}]}.
		String data = new StringBuilder("{\"device_identifiers\":")
										.append("[{\"device_id\":")
										.append(device.getDeviceId())
										.append("}")
										.append("]}")
										.toString();
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		JSONObject ret = api.refreshDeviceStatus(data);
		logger.debug(ret.toString());
		if(ret.getInt("errcode")!=0){
			throw new WeixinApiException("error refresh device status failed!");
		}
		JSONObject jsonData = ret.getJSONObject("data");
		JSONArray array = jsonData.getJSONArray("devices");
		if(array==null || array.length()==0){
			throw new WeixinApiException("error refresh device status failed!");
		}
		JSONObject deviceInfo = array.getJSONObject(0);
		if(deviceInfo==null){
			throw new WeixinApiException("error refresh device status failed!");
		}
		// Remote status 1 or 2 sets the stored status to 300 through a single-field update by id.
		// Any other status leaves the record unchanged, and the passed object is never modified.
		Integer status = deviceInfo.getInt("status");
		if(status==1 || status==2){
			Query query = new Query(Criteria.where("id").is(device.getId()));
			Update update = new Update().set("status", 300);
			mongo.updateFirst(query, update, YaoDevice.class);
		}
		return;
	}
	
	
	/**
	 * 刷新摇周边设备属性
	 * @param setting
	 * @param device
	 * @throws WeixinApiException
	 * @throws JSONException
	 */
	public void refreshDeviceParam(Setting setting, YaoDevice device) 
			throws WeixinApiException, JSONException{
		String data = new StringBuilder("{\"device_identifiers\":")
										.append("[{\"device_id\":")
										.append(device.getDeviceId())
										.append("}")
										.append("]}")
										.toString();
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		// Sends the same status query as refreshDeviceStatus, but copies more of the reply onto
		// the device.
		JSONObject ret = api.refreshDeviceStatus(data);
		logger.debug(ret.toString());
		if(ret.getInt("errcode")!=0){
			throw new WeixinApiException("error refresh device status failed!");
		}
		JSONObject jsonData = ret.getJSONObject("data");
		JSONArray array = jsonData.getJSONArray("devices");
		if(array==null || array.length()==0){
			throw new WeixinApiException("error refresh device status failed!");
		}
		JSONObject deviceInfo = array.getJSONObject(0);
		if(deviceInfo==null){
			throw new WeixinApiException("error refresh device status failed!");
		}
		Integer status = deviceInfo.getInt("status");
		// Each of these keys must be present in the reply, because org.json getString throws
		// JSONException when a key is missing.
		String uuid = deviceInfo.getString("uuid");
		String major = deviceInfo.getString("major");
		String minor = deviceInfo.getString("minor");
		String comment = deviceInfo.getString("comment");
		
		device.setUUID(uuid);
		device.setMajor(major);
		device.setMinor(minor);
		
		// Maps remote status 0 to 200, and 1 or 2 to 300. Any other value keeps the device's
		// current status.
		if(status==0){
			device.setStatus(200);
		}
		else if(status==1 || status==2){
			device.setStatus(300);
		}
		
		// The remote comment fills name and remark only where they are empty, so values already
		// set locally are kept.
		if(!StringUtil.isEmpty(comment)){
			if(StringUtil.isEmpty(device.getName()))
				device.setName(comment);
			if(StringUtil.isEmpty(device.getRemark()))
				device.setRemark(comment);
		}
		// Unlike refreshDeviceStatus, this saves the whole device document, including the copied
		// uuid, major and minor.
		mongo.save(device);

		return;
	}
	
	/**
	 * 创建摇周边页面
	 * @param setting
	 * @param activity
	 * @throws WeixinApiException
	 * @throws JSONException
	 */
	public void createYaoPage(Setting setting, YaoActivity activity) 
			throws WeixinApiException, JSONException{
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		//先上传页面logo
		JSONObject ret = api.uploadYaoPic(activity.getLogoPath());
		if(ret.getInt("errcode")!=0){
			throw new WeixinApiException("error upload yao logo file failed!");
		}
		
		JSONObject jsonData = ret.getJSONObject("data");
		// The uploaded logo's URL becomes the page's icon_url and is also stored as
		// logoUrlOnWeixin.
		String picUrl = jsonData.getString("pic_url");
		
		/*
		 * 取activity对应的entryUrl
		 */
		int type = activity.getType();
		String activityId = activity.getActivityId();
		// The activity type selects the entity class: 10 selects YyyRedPack and 20 selects
		// YyyGift. That entity's entryUrl is read by reflection.
		Class<?> clazz = this.getActivityClass(type);
		Object activityEntity = mongo.findById(activityId, clazz);
		// The URL is a plain concatenation. For example, with host "h/", setting id "s1" and
		// entryUrl "/e", the result is "h/s1/e".
		String url = Config.HOSTWEIXIN
						.concat(setting.getId())
						.concat((String)ReflectUtil.getProperty(activityEntity, "entryUrl"));
		
		Map<String, Object> data = new HashMap<>();
		data.put("title", activity.getTitle());
		data.put("description", activity.getSubTitle());
		data.put("page_url", url);
		data.put("comment", activity.getRemark());
		data.put("icon_url", picUrl);
		
		JSONObject createRet = api.createYaoPage(JsonUtil.toJSONString(data));
		logger.debug(createRet.toString());
		if(createRet.getInt("errcode")!=0){
			throw new WeixinApiException("error create yao page failed!");
		}
		JSONObject createData = createRet.getJSONObject("data");
		// The returned page_id is stored so that updateYaoPage and the device binding methods can
		// refer to this page later.
		String pageId = createData.getString("page_id");
		
		Query query = new Query(Criteria.where("id").is(activity.getId()));
		Update update = new Update().set("logoUrlOnWeixin", picUrl)
								.set("pageId", pageId)
								.set("status", 1);//页面状态变为on
		mongo.updateFirst(query, update, YaoActivity.class);
	}
	
	/**
	 * 修改摇周边页面
	 * @param setting
	 * @param activity
	 * @throws WeixinApiException
	 * @throws JSONException
	 */
	public void updateYaoPage(Setting setting, YaoActivity activity) 
			throws WeixinApiException, JSONException{
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		
		//先上传页面logo
		JSONObject ret = api.uploadYaoPic(activity.getLogoPath());
		if(ret.getInt("errcode")!=0){
			throw new WeixinApiException("error upload yao logo file failed!");
		}
		
		JSONObject jsonData = ret.getJSONObject("data");
		String picUrl = jsonData.getString("pic_url");
		
		/*
		 * 取activity对应的entryUrl
		 */
		int type = activity.getType();
		String activityId = activity.getActivityId();
		Class<?> clazz = this.getActivityClass(type);
		Object activityEntity = mongo.findById(activityId, clazz);
		String url = Config.HOSTWEIXIN
						.concat(setting.getId())
						.concat((String)ReflectUtil.getProperty(activityEntity, "entryUrl"));
		
		Map<String, Object> data = new HashMap<>();
		data.put("title", activity.getTitle());
		data.put("description", activity.getSubTitle());
		data.put("page_url", url);
		data.put("comment", activity.getRemark());
		data.put("icon_url", picUrl);
		
		// The stored pageId string is sent as a number so the API edits the existing page. A
		// non-numeric value throws NumberFormatException before any request is made.
		Integer pageId = Integer.valueOf(activity.getPageId());
		data.put("page_id", pageId);
		
		JSONObject updateRet = api.updateYaoPage(JsonUtil.toJSONString(data));
		logger.debug(updateRet.toString());
		if(updateRet.getInt("errcode")!=0){
			throw new WeixinApiException("error update yao page failed!");
		}
		
		Query query = new Query(Criteria.where("id").is(activity.getId()));
		// Only the new logo URL is written back; pageId and status keep their stored values.
		Update update = new Update().set("logoUrlOnWeixin", picUrl);
		mongo.updateFirst(query, update, YaoActivity.class);

	}
	
	/**
	 * 在设备上添加页面
	 * @param setting
	 * @param device
	 * @param activity
	 */
	public boolean addActivityToDevice(Setting setting, YaoDevice device, YaoActivity activity){
		// Binds the activity's single page to the device and returns the boolean result of
		// addPageToDevice.
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		List<Integer> pageIds = new ArrayList<>();
		Integer pageId = Integer.valueOf(activity.getPageId());
		pageIds.add(pageId);
		Integer deviceId = Integer.valueOf(device.getDeviceId());
		return api.addPageToDevice(deviceId, pageIds);
	}
	
	/*
	 * 从设备上删除指定的摇周边活动
	 */
	public boolean removeActivityFromDevice(Setting setting, YaoDevice device, YaoActivity activity){
		// Unbinds the activity's single page from the device and returns the result of
		// removePageFromDevice.
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		List<Integer> pageIds = new ArrayList<>();
		Integer pageId = Integer.valueOf(activity.getPageId());
		pageIds.add(pageId);
		Integer deviceId = Integer.valueOf(device.getDeviceId());
		return api.removePageFromDevice(deviceId, pageIds);
	}
	
	/*
	 * 从设备上删除指定的摇周边活动
	 */
	public boolean removeActivityFromDevice(Setting setting, YaoDevice device, List<String> activityIds){
		WeixinAPI api = new WeixinAPI(setting.getAppid(), setting.getAppsecurite());
		List<Integer> pageIds = new ArrayList<>();
		
		// Loads each activity by id to read its pageId, then removes all those pages from the
		// device in one request.
		for(String activityId : activityIds){
			YaoActivity activity = mongo.findById(activityId, YaoActivity.class);
			Integer pageId = Integer.valueOf(activity.getPageId());
			pageIds.add(pageId);
		}
		
		Integer deviceId = Integer.valueOf(device.getDeviceId());
		return api.removePageFromDevice(deviceId, pageIds);
	}
	
	/**
	 * 取活动对应class
	 * @param type
	 * @return
	 */
	public Class<?> getActivityClass(int type){
		// Any type other than 10 or 20 returns null.
		Class<?> clazz = null;
		switch(type){
		case 10:
			clazz = YyyRedPack.class;
			break;
		case 20:
			clazz = YyyGift.class;
			break;
		}
		return clazz;
	}

}
