/*
 * Gives an order's buyer purchase credits, adding the same amount to both the current and the
 * lifetime credit totals on the buyer's User document.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.User;
import cn.tortatix.core.util.BeanLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class CreditsHelper {

    Logger logger = LoggerFactory.getLogger(CreditsHelper.class);
    @Autowired
    protected MongoTemplate mongo;

    public static CreditsHelper getInstance() {
        return BeanLoader.getBean(CreditsHelper.class);
    }

    public void addCredits(Order order) {
        String buyerId = order.getBuyerId();
        // intValue drops any fraction, then integer division by 100 drops the remainder. A total
        // of 250 gives 2 credits, and any total under 100 gives none.
        int newCredits = order.getTotal().intValue() / 100;
        Update up = new Update();
        up.inc("credits", newCredits);
        up.inc("totalcredits", newCredits);
        mongo.updateFirst(new Query(Criteria.where("id").is(buyerId)), up, User.class);
    }

}
