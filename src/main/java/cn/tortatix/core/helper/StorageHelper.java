/*
 * Answers checkout questions from the products in a cart, using the Storage attached to each
 * product. It reports whether a delivery address or certificate info is needed, the single-order
 * amount limit and its message, and whether stock covers the requested quantities.
 * calcStorageComms then books an order's revenue and commission against one storage record in
 * MongoDB. Null products in the lists are skipped instead of causing a failure.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.mongodb.model.Order;
import cn.tortatix.core.mongodb.model.Product;
import cn.tortatix.core.mongodb.model.QyUser;
import cn.tortatix.core.mongodb.model.store.Storage;
import cn.tortatix.core.util.BeanLoader;
import cn.tortatix.core.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class StorageHelper {
    Logger logger = LoggerFactory.getLogger(StorageHelper.class);
    
    @Autowired
    protected MongoTemplate mongo;

    public static StorageHelper getInstance() {
        return BeanLoader.getBean(StorageHelper.class);
    }
    
    /**
     * An address is needed as soon as any product has type 1.
     */
    public boolean isNeedAddrInfo(List<Product> products) {
        if (products == null || products.isEmpty()) {
            return false;
        }
        
        for (Product product : products) {
            if (product == null) {
                continue;
            }
            if (product.getType() == 1) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isNeedCertInfo(List<Product> products) {
        if (products == null || products.isEmpty()) {
            return false;
        }

        for (Product product : products) {
            if (product == null) {
                continue;
            }
            Storage storage = product.getStorage();
            // Certificate info is needed as soon as any product's storage asks for it; products
            // without a storage never trigger it.
            if (storage != null && storage.isNeedCertInfo()) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * 计算商家允许单笔订单购买金额的限额
     * 取最大的限额金额
     * @param products
     * @return
     */
    public float calcOrderAmountLimit(List<Product> products) {
        // Returns the largest positive limit among the products' storages, or 0 when none sets
        // one; for example, limits 500 and 2000 give 2000.
        if (products == null || products.isEmpty()) {
            return 0f;
        }
        
        float ret = 0;
        
        for (Product product : products) {
            if (product == null) {
                continue;
            }
            
            Storage storage = product.getStorage();
            if (storage == null) {
                continue;
            }
            
            if (storage.getOrderAmountLimit() > ret) {
                ret = storage.getOrderAmountLimit();
            }
        }
        
        return ret;
    }
    
    /**
     * 获取商家单笔限制金额的描述信息
     * @param products
     * @return
     */
    public String getOrderAmountLimitMsg(List<Product> products) {
        if (products == null || products.isEmpty()) {
            return "";
        }
        
        // The set keeps each storage once by Storage equality, so a shop listed under several
        // products yields one line. Line order follows set iteration and is not fixed.
        Set<Storage> storages = new HashSet<>();
        for (Product product : products) {
            if (product == null) {
                continue;
            }
            
            Storage storage = product.getStorage();
            if (storage == null) {
                continue;
            }
            storages.add(storage);
        }
        
        if (storages.isEmpty()) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        for (Storage storage : storages) {
            // Storages without a positive limit add nothing, so the result can be empty even when
            // storages exist.
            if (storage.getOrderAmountLimit() > 0) {
                sb.append(storage.getName()).append(" 单笔限额 ").append(storage.getOrderAmountLimit()).append(" 元!<br/>");
            }
        }
        
        return sb.toString();
    }
    
    public Map<String, Object> getStoreInfo(List<Product> products, List<Integer> nums) {
        // products and nums must line up by index. The map holds storeEnough, which is false if
        // any product's stock is below its quantity, and storeMsg, with one line per short product
        // giving its display name (or its title when that is empty) and its current stock, joined
        // by <br/>.
        if (products == null || products.isEmpty() || nums == null || nums.isEmpty()) {
            return null;
        }
        
        Map<String, Object> ret = new HashMap<>();
    
        boolean enough = true;
        
        StringBuffer sb = new StringBuffer();
        int n = products.size();
        for (int i = 0; i < n; i++) {
            Product product = products.get(i);
            if (product == null) {
                continue;
            }
            
            if (product.getStoreAmount() < nums.get(i)) {
                enough = false;
                if (sb.toString().length() != 0) {
                    sb.append("<br/>");
                }
                if (!StringUtil.isEmpty(product.getDisplayName())) {
                    sb.append(product.getDisplayName());
                }
                else {
                    sb.append(product.getTitle());
                }
                sb.append(" 库存 ").append(product.getStoreAmount());
            }
        }
        
        ret.put("storeEnough", enough);
        ret.put("storeMsg", sb.toString());
        
        return ret;
    }
    
    /**
     * 计算订单销售额与分佣
     * @param order
     * @param user
     */
    public void calcStorageComms(Order order, QyUser user) {
        if (order == null) {
            return;
        }
        
        Storage storage = null;
        
        // The storage is chosen in this order: the order's own storage for store pickup, then the
        // user's storage for the order's shop, then the record flagged default.
        if ("store".equals(order.getReceiving())) {
            storage = mongo.findById(order.getStorageId(), Storage.class);
        }
        
        if (storage == null && user != null) {
            storage = user.getStorage(order.getSid());
        }
        
        if (storage == null) {
            storage = mongo.findOne(new Query(Criteria.where("default").is(true)), Storage.class);
        }

        int commValue = 0;
        // commType 0 is a percentage of the order total, truncated to an integer: a total of 199.0
        // at 5 gives 9. Any other type is a fixed amount per order.
        if (storage.getCommType() == 0) {
            commValue = (int) (order.getTotal() * storage.getCommValue() / 100.0f);
        }
        else {
            commValue = storage.getCommValue();
        }
        
        Query query = new Query(Criteria.where("id").is(storage.getId()));
        // All three counters change in one update on the storage document, so revenue and
        // commission move together; withdraw grows by the same commission.
        Update update = new Update();
        update.inc("revenue", order.getTotal());
        update.inc("commission", commValue);
        update.inc("withdraw", commValue);
        
        mongo.updateFirst(query, update, Storage.class);
    }
}
