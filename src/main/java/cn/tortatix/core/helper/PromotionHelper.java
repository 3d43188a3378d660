/*
 * Prices a shopping cart against the buyer's coupon ticket and the shop's promotions, and issues
 * gift coupon tickets after an order, reading and writing everything through MongoDB. Products and
 * quantities travel as two lists that line up by index. A third list of unit prices, taken from
 * the products, is lowered in place: first by the coupon, then by each promotion in sort order, so
 * each later eligibility check sees the already reduced prices. calcTotalPrice builds these lists
 * from an order, vets the ticket, and writes the total and the applied promotion IDs back to the
 * order. createCouponTickets later reads those IDs to decide which gift coupons to issue.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.mongodb.model.Bargain;
import cn.tortatix.core.mongodb.model.Coupon;
import cn.tortatix.core.mongodb.model.CouponTicket;
import cn.tortatix.core.mongodb.model.ManyPeopleGroup;
import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.OrderItem;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.Promotion;
import cn.tortatix.core.mongodb.model.PromotionPlayer;
import cn.tortatix.core.mongodb.model.Setting;
import cn.tortatix.core.util.Alog;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class PromotionHelper {

    @Autowired
    private MongoTemplate mongo;

    public static PromotionHelper getInstance() {
        return BeanLoader.getBean(PromotionHelper.class);
    }

    /**
     * Returns null for a null or empty list. Otherwise there is one entry per ID in the same
     * order, so a product that is not found leaves a null element at its position instead of
     * shifting the list.
     */
    public List<Product> loadProducts(List<String> pids) {
        if (pids == null || pids.isEmpty()) {
            return null;
        }

        List<Product> products = new ArrayList<Product>();
        for (String pid : pids) {
            products.add(mongo.findById(pid, Product.class));
        }

        return products;
    }

    /**
     * Only tickets with status 3 owned by the openid are considered. Each is kept only while its
     * coupon's period is open: not before beginDate and not later than one day past endDate, so an
     * endDate stored at midnight still covers that whole day. Returns null when the owner has no
     * status-3 tickets at all, but an empty list when every one was filtered out.
     */
    public List<CouponTicket> findActiveTickets(String openid) {
        Criteria cri = Criteria.where("owner").is(openid).and("status").is(3);

        List<CouponTicket> tickets = mongo.find(new Query(cri), CouponTicket.class);
        if (tickets == null || tickets.isEmpty()) {
            return null;
        }

        Date now = new Date();
        List<CouponTicket> ret = new ArrayList<>();
        for (CouponTicket ticket : tickets) {
            Coupon coupon = mongo.findById(ticket.getCouponId(), Coupon.class);
            // Tickets whose coupon record no longer exists are dropped without notice.
            if (coupon == null) {
                continue;
            }

            if (now.before(coupon.getBeginDate())) {
                continue;
            }
            if (now.after(DateUtils.addDays(coupon.getEndDate(), 1))) {
                continue;
            }

            ret.add(ticket);
        }

        return ret;
    }

    /**
     * Returns null when products are missing or the owner has no active tickets; otherwise keeps
     * only the tickets whose coupon threshold the cart meets.
     */
    public List<CouponTicket> findAvailableTickets(List<Product> products,
            List<Integer> nums, String openid) {
        if (products == null || products.isEmpty()) {
            return null;
        }

        List<CouponTicket> tickets = findActiveTickets(openid);
        if (tickets == null) {
            return null;
        }

        List<CouponTicket> ret = new ArrayList<>();
        for (CouponTicket ticket : tickets) {
            if (isAvailableTicket(products, nums, ticket)) {
                ret.add(ticket);
            }
        }

        return ret;
    }

    /**
     * Sums list price times quantity over only the products the coupon includes, using the
     * products' own prices rather than discounted ones, and accepts when that sum reaches the
     * coupon condition. Example: included items at 30 x2 and 50 x1 give 110, which meets a
     * condition of 100. nums must line up index by index with products.
     */
    public boolean isAvailableTicket(List<Product> products, List<Integer> nums,
            CouponTicket ticket) {
        if (products == null || products.isEmpty() || ticket == null
                || ticket.getCoupon() == null) {
            return false;
        }
        Coupon coupon = ticket.getCoupon();
        double totalPrice = 0;

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (coupon.isInclude(product)) {
                totalPrice += product.getPrice() * nums.get(i);
            }
        }

        if (totalPrice >= coupon.getCondition()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the cart total after the coupon and any promotions, and appends each applied
     * promotion to availables, which must be a mutable list. A non-empty range replaces the shop's
     * active promotions as the candidate set. The total can fall below zero; calcTotalPrice clamps
     * it.
     */
    public double findPromotionsAndTotalPrice(Setting setting, String openid,
            List<Product> products, List<Integer> nums, CouponTicket ticket,
            List<Promotion> availables, List<Promotion> range) {
        if (setting == null || products == null || products.isEmpty()) {
            return 0;
        }

        // The discount steps below write only to this list of unit prices, never to the products.
        List<Float> prices = Alog.pluck(products, "price");

        // 首先计算使用优惠券后的价格
        fixProductPrices(products, nums, prices, ticket);

        // Promotions stack on top of the coupon only when no ticket is used or the ticket's
        // isShared flag allows it; otherwise the total reflects the coupon alone.
        boolean share = false;
        if (ticket == null) {
            share = true;
        }
        else {
            share = ticket.isShared();
        }

        if (share) {
            List<Promotion> all = null;
            if (range != null && !range.isEmpty()) {
                all = range;
            }
            else {
                all = findActivePromotions(setting);
            }

            if (all != null) {
                for (Promotion promotion : all) {
                    // Once any promotion has been applied, non-shared ones are skipped, and a
                    // non-shared one that applies first ends the loop, so a non-shared promotion
                    // is never combined with another.
                    if (!availables.isEmpty() && !promotion.isShared()) {
                        continue;
                    }
                    // Eligibility is checked against prices already lowered by the coupon and by
                    // earlier promotions, so candidate order can decide which promotions qualify.
                    if (isAvailablePromotion(products, nums, prices, promotion)) {
                        availables.add(promotion);
                        fixProductPrices(openid, products, nums, prices, promotion);
                        if (!promotion.isShared()) {
                            break;
                        }
                    }
                }
            }
        }

        // Example: prices 8.0 x2 and 15.0 x1 give a total of 31.0.
        double total = 0;
        for (int i = 0; i < products.size(); i++) {
            total += prices.get(i) * nums.get(i);
        }

        return total;
    }

    public List<Promotion> findActivePromotions(Setting setting) {
        Date now = new Date();
        // 状态为 1 且处于有效期内的活动
        Criteria cri = Criteria.where("sid").is(setting.getId())
                .and("status").is(1)
                .and("beginDate").lte(now).and("endDate").gte(now);
        cri.and("type").ne(9); // 排除类型 9 的活动
        cri.and("condition").gt(0); // 达标条件必须>0

        // Ascending sort is the order in which findPromotionsAndTotalPrice tries the promotions. A
        // type 9 promotion can therefore be priced only when it is passed in through range.
        Query query = new Query(cri)
                .with(new Sort(Sort.Direction.ASC, "sort"));

        return mongo.find(query, Promotion.class);
    }

    /**
     * Applies a coupon to the unit prices. Type 2 is a percentage: discount 85 turns 20.0 into
     * 17.0. Type 1 is a fixed amount spread over every included unit: discount 10 over included
     * quantities 2 and 3 takes 10/5 = 2 off each included unit price, so the line totals drop by
     * 10 altogether. Other coupon types leave prices unchanged.
     */
    private void fixProductPrices(List<Product> products, List<Integer> nums,
            List<Float> prices, CouponTicket ticket) {
        if (products == null || products.isEmpty() || ticket == null
                || ticket.getCoupon() == null) {
            return;
        }
        Coupon coupon = ticket.getCoupon();
        if (coupon.getType() == 2) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (coupon.isInclude(product)) {
                    Float price = prices.get(i);
                    prices.set(i, price * coupon.getDiscount() / 100.0F);
                }
            }
        }
        if (coupon.getType() == 1) {
            int count = 0;
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (coupon.isInclude(product)) {
                    count += nums.get(i);
                    indexList.add(i);
                }
            }

            // A zero count means no product is included, and the check also keeps the division
            // from running with zero.
            if (count > 0) {
                Float less = (1f * coupon.getDiscount()) / count;
                for (Integer index : indexList) {
                    prices.set(index, prices.get(index) - less);
                }
            }
        }
    }

    /**
     * Applies one promotion to the unit prices according to its type; types without a branch here
     * change nothing.
     */
    private void fixProductPrices(String openid, List<Product> products,
            List<Integer> nums, List<Float> prices, Promotion promotion) {
        if (products == null || products.isEmpty() || promotion == null) {
            return;
        }

        // Type 8 subtracts, from each included product's unit price, the total bargained amount
        // recorded for this buyer, product and promotion. Products with no bargain record keep
        // their price.
        if (promotion.getType() == 8) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (promotion.isInclude(product)) {
                    Float price = prices.get(i);
                    Criteria cri = Criteria.where("openid").is(openid).and("pid")
                            .is(product.getId()).and("promotionid")
                            .is(promotion.getId());
                    Bargain item = mongo.findOne(new Query(cri), Bargain.class);
                    if (item != null) {
                        prices.set(i, price - item.getTotalBargainmoney());
                    }
                }
            }
        }

        // Type 1 is a percentage, like coupon type 2; a null discount leaves the prices as they
        // are.
        if (promotion.getType() == 1) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (promotion.isInclude(product)) {
                    Float price = prices.get(i);
                    if (promotion.getDiscount() != null) {
                        prices.set(i, price * promotion.getDiscount() / 100.0F);
                    }
                }
            }
        }

        // Type 2 takes a fixed amount off the included products, spread evenly per unit as with
        // coupon type 1.
        if (promotion.getType() == 2) {
            int count = 0;
            List<Integer> indexList = new ArrayList<>();
            Float total = 0f; // 所有匹配商品的总金额
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (promotion.isInclude(product)) {
                    count += nums.get(i);
                    indexList.add(i);
                    total += nums.get(i) * prices.get(i);
                }
            }

            if (count > 0 && promotion.getDiscount() != null) {
                Float lessTotal = promotion.getDiscount();
                // When duplicated, the amount repeats for each full condition reached. Mode 1
                // counts money: total 250, condition 100, discount 20 gives 20 x 2 = 40. Mode 2
                // counts pieces with integer division: 7 units, condition 3, discount 5 gives 5 x
                // 2 = 10. The result is then divided across all included units.
                if (promotion.isDuplicated()) {
                    // 支持满多少减多少
                    lessTotal = promotion.getDiscount()
                            * (((int) (total / promotion.getCondition())));
                    if (promotion.getMode() == 2) {
                        lessTotal = promotion.getDiscount()
                                * ((count / promotion.getCondition()));
                    }
                }

                Float less = lessTotal / count;
                for (Integer index : indexList) {
                    prices.set(index, prices.get(index) - less);
                }
            }
        }
        // Type 9 uses the buyer's participation record for today and spreads its priceLess over
        // every unit in the cart, not only the included products: 12 off across 4 units takes 3
        // off each unit price.
        if (promotion.getType() == 9) {
            PromotionPlayer player = findPromotionPlayer(promotion, openid);
            if (player != null) {
                // 优惠总额按商品总件数分摊
                Float lessTotal = player.getPriceLess();
                int count = Alog.sum(nums).intValue();
                Float less = lessTotal / count;

                for (int i = 0; i < products.size(); i++) {
                    prices.set(i, prices.get(i) - less);
                }
            }
        }
        // Type 10 subtracts groupprice from an included product only when findManyPeopleGroup
        // returns a group for the buyer and that group holds at least 3 items.
        if (promotion.getType() == 10) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (promotion.isInclude(product)) {
                    Float price = prices.get(i);
                    if (promotion.getGroupprice() != null) {
                        ManyPeopleGroup manyPeopleGroup = findManyPeopleGroup(product.getId(), promotion, openid);
                        if (manyPeopleGroup != null && manyPeopleGroup.getItems().size()>=3) {
                            prices.set(i, price - promotion.getGroupprice());
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 2 compares the included quantity with the condition. Mode 1 compares the included
     * amount, taken at the current, already discounted prices. Any other mode never qualifies.
     */
    private boolean isAvailablePromotion(List<Product> products, List<Integer> nums,
            List<Float> prices, Promotion promotion) {
        if (products == null || products.isEmpty() || promotion == null) {
            return false;
        }

        int totalCount = 0;
        double totalPrice = 0;

        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (promotion.isInclude(product)) {
                totalCount += nums.get(i);
                totalPrice += prices.get(i) * nums.get(i);
            }
        }

        int mode = promotion.getMode();
        if (mode == 2 && totalCount >= promotion.getCondition()) {
            return true;
        }
        if (mode == 1 && totalPrice >= promotion.getCondition()) {
            return true;
        }

        return false;
    }

    /**
     * 查找用户参与的、记录数不少于 3 的多人拼团
     * @param pid
     * @param promo
     * @param openid
     * @return
     */
    public ManyPeopleGroup findManyPeopleGroup(String pid, Promotion promo, String openid) {
        // items.friendsid matches when any element of the items array carries this openid. The
        // method returns the first matching group, in query order, whose groupRecordCount reaches
        // 3.
        Criteria cri = Criteria.where("pid").is(pid)
                .and("promotionid").is(promo.getId())
                .and("items.friendsid").is(openid);

        List<ManyPeopleGroup> listManyPeopleGroup = mongo.find(new Query(cri), ManyPeopleGroup.class);

        for(ManyPeopleGroup item : listManyPeopleGroup){
            if (item.getGroupRecordCount() >= 3) {
                return item;
            }
        }
        return null;
    }

    /**
     * 查找用户当天的活动参与记录
     * @param promo
     * @param openid
     * @return
     */
    public PromotionPlayer findPromotionPlayer(Promotion promo, String openid) {
        // Returns null when either argument is null or when the date bounds cannot be built.
        if (promo != null && openid != null) {
            Criteria cri = Criteria.where("promotionId").is(promo.getId())
                    .and("playerId").is(openid);
            try {
                // Formatting today as a date and parsing it back yields local midnight. The end
                // bound is 23:59:59 of the same day, so only records created today match.
                Date start = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
                cri.and("createTime").gte(start).lte(end);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
            return mongo.findOne(new Query(cri), PromotionPlayer.class);
        } else {
            return null;
        }
    }

    /**
     * 计算订单中总金额
     * 如有优惠券则排除已优惠部分
     * @param order
     */
    public void calcTotalPrice(Order order) {
        if (order == null || order.getItems() == null
                || order.getItems().isEmpty()) {
            order.setTotal(0f);
            return;
        }

        List<Product> products = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();
        // Products are reloaded from the database. Items whose product is gone are skipped
        // together with their quantity, which keeps products and nums aligned.
        for (OrderItem item : order.getItems()) {
            String pid = item.getPid();
            int num = item.getNumber();
            Product product = mongo.findById(pid, Product.class);
            if (product != null) {
                products.add(product);
                nums.add(num);
            }
        }

        if (products == null || products.isEmpty()) {
            order.setTotal(0f);
            return;
        }

        Setting setting = mongo.findById(order.getSid(), Setting.class);
        CouponTicket ticket = mongo.findById(order.getTicketId(), CouponTicket.class);
        // The ticket is ignored unless it belongs to the buyer, is active, and its coupon
        // threshold is met by the cart at list prices. In that case pricing proceeds as if no
        // ticket were given.
        if (ticket != null && (order.getBuyerId() == null
                || !order.getBuyerId().equals(ticket.getOwner())
                || !ticket.isActive() || !isAvailableTicket(products, nums, ticket))) {
            ticket = null;
        }
        List<Promotion> promotions = new ArrayList<>();

        List<Promotion> range = new ArrayList<>();
        // A forced promotion becomes the only candidate. If it cannot be found, range stays empty
        // and all of the shop's active promotions are tried instead.
        if (order.getForcePromotionId() != null) {
            Promotion forcePromotion = mongo.findById(order.getForcePromotionId(), Promotion.class);
            if (forcePromotion != null) {
                range.add(forcePromotion);
            }
        }

        double total = findPromotionsAndTotalPrice(setting, order.getBuyerId(), products, nums, ticket, promotions, range);
        // Negative totals, which occur when fixed discounts exceed prices, are stored as 0.
        order.setTotal(((float) total > 0) ? (float) total : 0f);

        // Promotion IDs are replaced only when something applied; when nothing did, the IDs the
        // order already held remain.
        if (promotions != null && promotions.size() > 0) {
            List<String> promoIds = Alog.pluck(promotions,
                    "id");
            order.getPromotionIds().clear();
            order.getPromotionIds().addAll(promoIds);
        }
    }

    /**
     * 赠券活动，订单金额一定达值，则创建优惠券
     * @param order
     * @return
     */
    public List<CouponTicket> createCouponTickets(Order order) {
        // Requires promotion IDs on the order, as calcTotalPrice writes them.
        if (order == null || order.getPromotionIds() == null
                || order.getPromotionIds().isEmpty()) {
            return null;
        }

        CouponTicket ticket = mongo.findById(order.getTicketId(), CouponTicket.class);
        // An order paid with a coupon that is not shared with other offers gets no gift tickets.
        if (ticket != null && ticket.getCoupon() != null && !ticket.getCoupon().isSharedCoupon()) {
            return null;
        }

        List<String> promIds = order.getPromotionIds();
        List<Promotion> promotions = mongo.find(new Query(Criteria.where("id")
                .in(promIds)),
                Promotion.class);

        if (promotions == null) {
            return null;
        }

        int number = order.getNumber();
        double total = order.getTotal();

        List<CouponTicket> tickets = new ArrayList<CouponTicket>();
        for (Promotion promotion : promotions) {
            // Only type 3 promotions issue tickets. The default is one copy. When duplicated,
            // there is one copy per full condition reached, counted in pieces for mode 2 or in the
            // whole-number total otherwise: total 350.5 with condition 100 gives 3.
            if (promotion.getType() == 3) {
                int copy = 1;
                if (promotion.isDuplicated()) {
                    if (promotion.getMode() == 2) {
                        copy = number / promotion.getCondition();
                    }
                    else {
                        copy = ((int) total / promotion.getCondition());
                    }
                }

                Coupon coupon = mongo.findById(promotion.getCouponid(), Coupon.class);
                if (coupon == null) {
                    continue;
                }
                // A positive quantity caps the copies at what remains unoccupied: quantity 50,
                // occupied 48 and copy 3 give 2. A quantity of 0 skips the cap.
                if (coupon.getQuantity() > 0 && coupon.getQuantity() - coupon.getOccupied() < copy) {
                    copy = (int) (coupon.getQuantity() - coupon.getOccupied());
                }

                if (copy > 0) {
                    // The coupon's occupied counter is raised by the whole batch in one increment
                    // before the tickets are saved.
                    Update update = new Update().inc("occupied", copy);
                    mongo.updateFirst(
                            new Query(Criteria.where("id").is(coupon.getId())),
                            update, Coupon.class);

                    for (int j = 0; j < copy; j++) {
                        CouponTicket t = new CouponTicket();
                        t.setCouponName(coupon.getName());
                        t.setCode(UUID.randomUUID().toString());
                        t.setCouponId(coupon.getId());
                        t.setId(ObjectId.get().toString());
                        t.setNewDate(new Date());
                        t.setOwner(order.getBuyerId());
                        t.setSid(order.getSid());
                        t.setSendOrderId(order.getId());
                        // Status 3 is the status findActiveTickets looks for, so the buyer can use
                        // the new tickets within the coupon's period.
                        t.setStatus(3);
                        t.setCardCode(WeixinCardHelper.getInstance().genCardCode());
                        mongo.save(t);

                        tickets.add(t);
                    }
                }
            }
        }

        return tickets;
    }

}
