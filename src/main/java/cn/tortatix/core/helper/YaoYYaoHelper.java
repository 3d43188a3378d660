/*
 * Draws lottery outcomes for red-pack and gift activities using one shared SecureRandom. Tier
 * rolls compare a single uniform draw in [0,1) against cumulative probability bounds. The amount
 * methods pick a uniform value between the min and max of a "min~max" range string. rollForGift
 * loads the gift's active items from MongoDB and drops exhausted ones before drawing; the other
 * methods use only the objects passed to them.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.mongodb.model.yyy.CommGift;
import cn.tortatix.core.mongodb.model.yyy.RedPack;
import cn.tortatix.core.mongodb.model.yyy.YyyGift;
import cn.tortatix.core.mongodb.model.yyy.YyyGiftItem;
import cn.tortatix.core.mongodb.model.yyy.YyyRedPackItem;
import cn.tortatix.core.util.BeanLoader;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class YaoYYaoHelper {
	
	Logger logger = LoggerFactory.getLogger(YaoYYaoHelper.class);
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	@Autowired
	protected MongoTemplate mongo;
	
	public static YaoYYaoHelper getInstance(){
		return BeanLoader.getBean(YaoYYaoHelper.class);
	}

	/**
	 * 
	 * @Title: rollForRedPack 
	 * @Description: 通用红包随机，不随机金额
	 * @param pack RedPack
	 * @return int winRank
	 */
	public int rollForRedPack(RedPack pack) {
		// Returns rank 0 immediately once winTimes has reached totalCount, so no further prizes
		// are drawn for this pack.
		int winRank = 0;
		// 每个红包中奖次数已满
		if (pack.getWinTimes() >= pack.getTotalCount()) {
			return winRank;
		}
		// The bounds are cumulative. For example, probabilities 0.1, 0.2 and 0.3 give r1=0.1,
		// r2=0.3 and r3=0.6. A draw of 0.25 then yields rank 2, and a draw of 0.7 yields rank 0
		// (no win).
		double r1 = pack.getProbability1();
		double r2 = pack.getProbability1() + pack.getProbability2();
		double r3 = pack.getProbability1() + pack.getProbability2() + pack.getProbability3();
		double randomnum = RANDOM.nextDouble();
		if (randomnum >= 0 && randomnum <= r1) {
			winRank = 1;
		}
		else if (randomnum > r1 && randomnum <= r2) {
			winRank = 2;
		}
		else if (randomnum > r2 && randomnum <= r3) {
			winRank = 3;
		}
		else {
			winRank = 0;
		}
		return winRank;
	}
	
	/**
	 * 
	 * @Title: getRedPackAmount 
	 * @Description: 通用红包随机随机金额
	 * @param pack RedPack
	 * @param level
	 * @return double amount
	 */
	public double getRedPackAmount(RedPack pack, int level) {
		String str = null;
		// Only levels 1 to 3 select a range; any other level leaves str null.
		if (level == 1) {
			str = pack.getValue1();
		}
		else if (level == 2) {
			str = pack.getValue2();
		}
		else if (level == 3) {
			str = pack.getValue3();
		}
		String[] strArray = str.split("~");
		double min = Double.parseDouble(strArray[0]);
		double max = Double.parseDouble(strArray[1]);
		// Spreads the draw over the range. For example, "5~10" with a draw of 0.4 gives
		// 0.4*5+5=7.0.
		return RANDOM.nextDouble() * (max - min) + min;
	}
	
	
	
	/**
	 * 
	 * @Title: rollForCommGift 
	 * @Description: 通用实物加随机
	 * @param gift CommGift gift
	 * @return boolean win
	 */
	public boolean rollForCommGift(CommGift gift) {
		// 每个奖品中奖次数已满
		if (gift.getWinTimes() >= gift.getTotalCount()) {
			return false;
		}
		double probability = gift.getProbability();
		double randomnum = RANDOM.nextDouble();
		// Wins when the draw is at or below the probability. For example, a probability of 0.05
		// wins about 5% of rolls.
		if (randomnum >= 0 && randomnum <= probability) {
			return true;
		}
		return false;
	}

	
	/**
	 * 
	 * @Title: rollForGift 
	 * @Description: 微信支付加实物抽奖获取某个奖品
	 * @param gift YyyGift 
	 * @return YyyGiftItem
	 */
	public YyyGiftItem rollForGift(YyyGift gift) {
		// 从数据库获取每个奖品的几率
		Criteria cri = Criteria.where("gameid").is(gift.getId()).and("status").is(1);
		// Only items whose gameid is this gift's id and whose status is 1 take part in the draw.
		List<YyyGiftItem> gifts = mongo.find(new Query(cri), YyyGiftItem.class);

		// 先过滤掉已经完全中奖的物品
		Iterator<YyyGiftItem> iterator = gifts.iterator();
		while (iterator.hasNext()) {
			YyyGiftItem item = iterator.next();
			if (item.getWinTimes() >= item.getTotalCount()) {
				iterator.remove();
			}
		}

		// Walks the cumulative sums. For example, items with probabilities 0.2 and 0.5 and a draw
		// of 0.6 pass 0.2, then return the second item at 0.7. A draw of 0.7 or more returns null,
		// meaning no prize.
		double randomnum = RANDOM.nextDouble();
		double index = 0;
		for (YyyGiftItem item : gifts) {
			index += item.getProbability();
			if (randomnum < index) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 
	 * @Title: rollForRedPack 
	 * @Description: 微信支付红包抽奖获取红包金额
	 * @param items List<YyyRedPackItem>
	 * @return
	 */
	public YyyRedPackItem rollForRedPack(List<YyyRedPackItem> items) {
		// Uses the same cumulative walk on the caller's list without checking win counts. A draw
		// at or above the probability total returns null.
		double randomnum = RANDOM.nextDouble();
		double index = 0;
		for (YyyRedPackItem item : items) {
			index += item.getProbability();
			if (randomnum < index) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 
	 * @Title: rollForRedPackAmount 
	 * @Description: 微信支付红包抽奖随机金额度
	 * @param item YyyRedPackItem
	 * @return double
	 */
	public double rollForRedPackAmount(YyyRedPackItem item) {
		String str = item.getValue();
		// The value must contain "~" with a number on each side. Otherwise the parse or the array
		// access throws.
		String[] strArray = str.split("~");
		double min = Double.parseDouble(strArray[0]);
		double max = Double.parseDouble(strArray[1]);
		return RANDOM.nextDouble() * (max - min) + min;
	}

	@SuppressWarnings("unused")
	private long createseed() {
		// Adds a random offset below 10000 to the current time in milliseconds.
		return System.currentTimeMillis() + (int) (RANDOM.nextDouble() * 10000);
	}
}
