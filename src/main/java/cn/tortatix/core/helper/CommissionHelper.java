/*
 * Credits and reverses distributor commissions stored in MongoDB. There are registration rewards
 * when a referred user joins, order commissions for the referrer and for the referrer's own
 * referrer, and reversals on unsubscribe or order cancellation. Each grant or reversal changes the
 * same amounts on the Partner document (matched by sid and openid) and on the User document
 * (matched by sid and id), then saves a CommissionDetail record. Later reversals and the daily cap
 * read those records back by type, status, userId and fromOrderId. Referrers are resolved through
 * WeixinUserHelper.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Partner;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.mongodb.model.Supplier;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.mongodb.model.cash.CommissionDetail;
import cn.tortatix.core.util.Alog;
import cn.tortatix.core.util.BeanLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class CommissionHelper {

    Logger logger = LoggerFactory.getLogger(CommissionHelper.class);
    @Autowired
    protected MongoTemplate mongo;

    /**
     * Returns the Spring-managed bean, so static callers get an instance with the injected
     * MongoTemplate.
     */
    public static CommissionHelper getInstance() {
        return BeanLoader.getBean(CommissionHelper.class);
    }

    /**
     * Pays fromuser the site's fixed registration reward for bringing in user. Nothing is paid
     * when any argument is null, when the reward is null or not positive, or when the daily cap
     * applies and has already been reached.
     */
    public void sendRegisterCommission(Setting setting, User fromuser, User user) {
        if (setting == null || fromuser == null || user == null) {
            return;
        }

        // A limit of zero or less turns the daily cap off entirely.
        if (setting.getRegCommLimit() > 0) {
            boolean limit = true;
            // A partner whose qrcode is in the comma-separated exclusion list skips the cap, while
            // a user with no Partner record is always capped.
            Partner partner = WeixinUserHelper.getInstance().getPartner(fromuser.getId());
            if (partner != null) {
                String qrcodes = setting.getExcludeQrCodes();
                if (qrcodes != null) {
                    List<String> list = Arrays.asList(qrcodes.split(","));
                    // The qrcode is compared in its string form against the split entries, which
                    // are matched exactly. For example, "12,15" matches qrcode 15, but "12, 15"
                    // yields " 15" and does not match.
                    if (list.contains(partner.getQrcode() + "")) {
                        limit = false;
                    }
                }
            }
            if (limit) {
                // The cap is checked before paying, so the reward can take the day's total past
                // the limit. With a limit of 10 and 8 earned today, a reward of 5 is still paid,
                // giving 13; once 10 or more has been earned, no more is paid.
                float todaycomms = calcTodayCommission(setting, fromuser);
                if (todaycomms >= setting.getRegCommLimit())
                    return;
            }
        }

        float comms = setting.getReward() != null ? setting.getReward().floatValue() : 0f;
        if (comms > 0f) {
            // Partner and User each keep their own commission and withdraw balances, so both are
            // raised by the same amount. updateFirst changes at most one document and changes
            // nothing when no document matches.
            Query query1 = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromuser.getId()));
            Update update1 = new Update();
            update1.inc("commission", comms);
            update1.inc("withdraw", comms);
            mongo.updateFirst(query1, update1, Partner.class);

            Query query2 = new Query(Criteria.where("sid").is(setting.getId()).and("id").is(fromuser.getId()));
            Update update2 = new Update();
            update2.inc("commission", comms);
            update2.inc("withdraw", comms);
            mongo.updateFirst(query2, update2, User.class);

            // fromUserId holds the new user's id, which lets sendUnsubscribeCommission find and
            // reverse exactly this reward later.
            CommissionDetail detail = new CommissionDetail();
            detail.setId(ObjectId.get().toString());
            detail.setSid(setting.getId());
            detail.setCreateTime(new Date());
            detail.setType(100);  //type 100表示新增下线佣金
            detail.setStatus(100); // status 100有效
            detail.setCommission(comms);
            detail.setUserId(fromuser.getId());
            detail.setUserName(fromuser.getNickname());
            detail.setFromUserId(user.getId());

            mongo.save(detail);
        }
    }

    /**
     * Reverses one registration reward when user userid leaves, deducting it from fromuserid's
     * Partner and User balances and recording a type-150 entry.
     */
    public void sendUnsubscribeCommission(Setting setting, String fromuserid, String userid) {
        // 只扣回注册时发放且未扣回的佣金，扣回后该记录改为 300 失效
        Query query = new Query(Criteria.where("sid").is(setting.getId()).and("type").is(100).and("status").is(100)
                .and("userId").is(fromuserid).and("fromUserId").is(userid));
        // findAndModify matches and changes the status in one atomic step on a single document. A
        // repeated or concurrent call therefore finds no record with status 100 and deducts
        // nothing a second time.
        CommissionDetail regDetail = mongo.findAndModify(query, new Update().set("status", 300), CommissionDetail.class);
        if (regDetail == null) {
            return;
        }
        // The amount taken back is the one stored on the record, not the current setting reward,
        // so changing the reward later does not change what is reversed.
        float comms = regDetail.getCommission();

        Query query1 = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromuserid));
        Update update1 = new Update();
        update1.inc("commission", -comms);
        update1.inc("withdraw", -comms);
        mongo.updateFirst(query1, update1, Partner.class);

        Query query2 = new Query(Criteria.where("sid").is(setting.getId()).and("id").is(fromuserid));
        Update update2 = new Update();
        update2.inc("commission", -comms);
        update2.inc("withdraw", -comms);
        mongo.updateFirst(query2, update2, User.class);

        // The reversal is type 150, not type 100, so it is not counted by calcTodayCommission. The
        // original type-100 record, now status 300, still counts, because that query does not
        // filter on status.
        CommissionDetail detail = new CommissionDetail();
        detail.setId(ObjectId.get().toString());
        detail.setSid(setting.getId());
        detail.setCreateTime(new Date());
        detail.setType(150);  //type 150表示减少下线佣金
        detail.setStatus(100); // status 100有效
        detail.setCommission(-comms);
        detail.setUserId(fromuserid);

        // The user is looked up only for the nickname; if no User matches, userName stays unset
        // but the detail is still saved.
        User fromuser = mongo.findById(fromuserid, User.class);
        if (fromuser != null)
            detail.setUserName(fromuser.getNickname());
        detail.setFromUserId(userid);

        mongo.save(detail);
    }

    /**
     * Sums the user's type-100 registration rewards in any status whose createTime falls within
     * the current day in the default time zone.
     */
    public float calcTodayCommission(Setting setting, User user) {
        float todaycomm = 0f;
        try {
            //检查该用户本天赚取的佣金
            Criteria cri = Criteria.where("sid").is(setting.getId()).and("type").is(100).and("userId").is(user.getId());
            // Formatting now as yyyy-MM-dd and parsing it back truncates the time to 00:00:00. The
            // end bound is the same date at 23:59:59.
            Date begin = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
            cri.and("createTime").gte(begin).lte(end);
            List<CommissionDetail> details = mongo.find(new Query(cri), CommissionDetail.class);
            double commsum = Alog.sum(Alog.pluck(details, "commission"));
            todaycomm = Float.parseFloat(Double.toString(commsum));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return todaycomm;
    }

    /**
     * Pays order commission to the order's referrer and then, if that referrer was referred too, a
     * second-level commission to their referrer. Nothing is paid when no referrer is found. When
     * the first-level amount is exactly zero, the second level is skipped as well.
     */
    public void sendPartnerCommission(Setting setting, Order order) {
        String fromUserId = getFromUserId(order);
        if (fromUserId == null || fromUserId.length() == 0) {
            return;
        }
        Query query = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromUserId));
        // partner may be null; calcOrderComms then falls back to the site-wide rates in setting.
        Partner partner = mongo.findOne(query, Partner.class);

        float comms = calcOrderComms(setting, order, partner);
        if(comms == 0f) return;

        sendPartnerCommission(setting, order, fromUserId, comms);

        //send second one
        User fromUser = mongo.findById(fromUserId, User.class);
        // The second level is the referrer of the first-level referrer, found through that
        // referrer's User document.
        String fromUserId2 = WeixinUserHelper.getInstance().getFromUserId(fromUser);
        if (fromUserId2 != null && fromUserId2.length() > 0) {
            Query query2 = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromUserId2));
            Partner partner2 = mongo.findOne(query2, Partner.class);
            // The second level needs a Partner record and excludes stage 100; calcOrderComms2 then
            // pays only for stage 200.
            if (partner2 != null && partner2.getStage() != 100) {
                float comms2 = calcOrderComms2(setting, order, partner2);
                if (comms2 > 0f) {
                    sendPartnerCommission(setting, order, fromUserId2, comms2);
                }
            }
        }
    }

    /**
     * A referrer stored explicitly on the order takes precedence; otherwise the buyer's own
     * referrer is used.
     */
    public String getFromUserId(Order order) {
        if (order.getFromuser() != null) {
            return order.getFromuser();
        }
        User buyer = mongo.findById(order.getBuyerId(), User.class);
        return WeixinUserHelper.getInstance().getFromUserId(buyer);
    }

    /**
     * Computes the first-level amount from the partner's own rates, or from the setting's when
     * there is no Partner record. It returns 0 for an order of the partner's own supplier unless
     * that partner is allowed to earn on itself.
     */
    public float calcOrderComms(Setting setting, Order order, Partner partner) {
        if (partner != null && !partner.isCommForSelf() && isSelfOrder(setting, order, partner)) {
            return 0f;
        }

        int commType = 0;
        float commValue = 0f;
        if (partner != null) {
            commType = partner.getCommType();
            commValue = partner.getCommValue();
        } else {
            commType = setting.getCommType();
            commValue = setting.getTicheng();
        }
        // commType为0时按订单计算佣金
        if (commType == 0) {
            // Any other commType keeps commValue as a fixed amount for the order.
            commValue = order.calcOrderCommission(commValue);
        }

        // The first-order rule applies only to the buyer's first order whose total reaches
        // commFirstUseCond. Its value is computed the same way: type 0 goes through
        // calcOrderCommission, and any other type is a fixed amount.
        if (order.isFirstOrderForUser() && order.getTotal() >= setting.getCommFirstUseCond()) {
            int commTypeFirst = 0;
            float commValueFirst = 0f;
            if (partner != null) {
                commTypeFirst = partner.getCommTypeFirst();
                commValueFirst = partner.getCommValueFirst();
            } else {
                commTypeFirst = setting.getCommTypeFirst();
                commValueFirst = setting.getCommValueFirst();
            }
            if (commTypeFirst == 0) {
                commValueFirst = order.calcOrderCommission(commValueFirst);
            }

            //100取首单佣金，200叠加，300取较大值，400取较小值
            int commFirstCalcType = setting.getCommFirstCalcType();
            // Example with a regular value of 5 and a first-order value of 8: type 100 gives 8,
            // 200 gives 13, 300 gives 8 and 400 gives 5. Any other type keeps the regular 5.
            if (commFirstCalcType == 100) {
                commValue = commValueFirst;
            } else if (commFirstCalcType == 200) {
                commValue += commValueFirst;
            } else if (commFirstCalcType == 300) {
                if (commValueFirst >= commValue) {
                    commValue = commValueFirst;
                }
            } else if (commFirstCalcType == 400) {
                if (commValueFirst <= commValue) {
                    commValue = commValueFirst;
                }
            }
        }

        return commValue;
    }

    /**
     * Computes the second-level amount. It is paid only for an existing partner at stage 200, with
     * the same own-supplier exclusion as the first level. commType2 of 0 goes through
     * calcOrderCommission; any other type makes commValue2 a fixed amount.
     */
    public float calcOrderComms2(Setting setting, Order order, Partner partner) {
        if (partner != null && partner.getStage() == 200) {
            if (!partner.isCommForSelf() && isSelfOrder(setting, order, partner)) {
                return 0f;
            }
            if (partner.getCommType2() == 0) {
                return order.calcOrderCommission(partner.getCommValue2());
            } else {
                return partner.getCommValue2();
            }
        }
        return 0f;
    }


    //取消  的订单，要减去分销商 佣金， 至少改为 invalid
    public void subPartnerCommission(Setting setting, Order order) {
        Query query1 = new Query(Criteria.where("sid").is(setting.getId()).and("type").is(200).and("fromOrderId").is(order.getId()));
        for (CommissionDetail commissionDetail : mongo.find(query1, CommissionDetail.class)) {
            Query query2 = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(commissionDetail.getUserId()));
            Update update2 = new Update();
            update2.inc("orders", -1);
            // The full order total is subtracted once per record, matching what
            // sendPartnerCommission added for each level.
            update2.inc("revenue", -order.getTotal());
            update2.inc("commission", -commissionDetail.getCommission());
            update2.inc("withdraw", -commissionDetail.getCommission());
            mongo.updateFirst(query2, update2, Partner.class);

            Query query3 = new Query(Criteria.where("sid").is(setting.getId()).and("id").is(commissionDetail.getUserId()));
            Update update3 = new Update();
            update3.inc("orders", -1);
            update3.inc("revenue", -order.getTotal());
            update3.inc("commission", -commissionDetail.getCommission());
            update3.inc("withdraw", -commissionDetail.getCommission());
            // findAndModify is used here only to get the nickname for the record; by default it
            // returns the document as it was before the update.
            User fromUser = mongo.findAndModify(query3, update3, User.class);

            //状态改为无效订单
            CommissionDetail detail = new CommissionDetail();
            detail.setId(ObjectId.get().toString());
            detail.setSid(setting.getId());
            detail.setCreateTime(new Date());
            detail.setType(500);  //type 500表示减少推广员佣金
            detail.setStatus(300); // status 100有效！！，300失效
            detail.setCommission(-commissionDetail.getCommission());
            detail.setUserId(commissionDetail.getUserId());
            if (fromUser != null)
                detail.setUserName(fromUser.getNickname());
            detail.setFromOrderId(order.getId());

            mongo.save(detail);
        }
    }

    /**
     * Posts one level's payout on Partner and User alike: one more order, the full order total as
     * revenue, and comms added to both commission and withdraw. It then saves a type-200 record
     * carrying fromOrderId so subPartnerCommission can find it.
     */
    private void sendPartnerCommission(Setting setting, Order order, String fromUserId, float comms) {
        Query query1 = new Query(Criteria.where("sid").is(setting.getId()).and("openid").is(fromUserId));
        Update update1 = new Update();
        update1.inc("orders", 1);
        update1.inc("revenue", order.getTotal());
        update1.inc("commission", comms);
        update1.inc("withdraw", comms);
        mongo.updateFirst(query1, update1, Partner.class);

        Query query2 = new Query(Criteria.where("sid").is(setting.getId()).and("id").is(fromUserId));
        Update update2 = new Update();
        update2.inc("orders", 1);
        update2.inc("revenue", order.getTotal());
        update2.inc("commission", comms);
        update2.inc("withdraw", comms);
        User fromUser = mongo.findAndModify(query2, update2, User.class);

        CommissionDetail detail = new CommissionDetail();
        detail.setId(ObjectId.get().toString());
        detail.setSid(setting.getId());
        detail.setCreateTime(new Date());
        detail.setType(200);  //type 200表示新增佣金（推广员）
        detail.setStatus(100); // status 100有效！！
        detail.setCommission(comms);
        detail.setUserId(fromUserId);
        if (fromUser != null)
            detail.setUserName(fromUser.getNickname());
        detail.setFromOrderId(order.getId());

        mongo.save(detail);
    }


    /**
     * Treats an order as the partner's own when any item's product belongs to a supplier whose
     * partnerIds array contains this partner's id. Only the single supplier returned by findOne is
     * checked. Items without a product are skipped, and a missing or empty item list never counts
     * as the partner's own.
     */
    private boolean isSelfOrder(Setting setting, Order order, Partner partner) {
        if (order == null || order.getItems() == null || order.getItems().isEmpty())
            return false;
        if (partner == null)
            return false;

        Query query = new Query(Criteria.where("sid").is(setting.getId()).and("partnerIds").is(partner.getId()));
        Supplier supplier = mongo.findOne(query, Supplier.class);
        if (supplier == null)
            return false;

        for (OrderItem item : order.getItems()) {
            Product product = item.getProduct();
            if (product == null)
                continue;
            String suid = product.getSupplierid();
            if (suid != null && suid.equals(supplier.getId()))
                return true;
        }
        return false;
    }
}
