/*
 * Repository for Merchant entities with String ids, annotated @Repository and adding no methods to
 * BaseRepository.
 */
package cn.tortatix.core.mongodb.repository.comm;

import cn.tortatix.core.mongodb.custom.BaseRepository;
import cn.tortatix.core.mongodb.model.comm.Merchant;

import org.springframework.stereotype.Repository;

@Repository
public interface MerchantRepository extends BaseRepository<Merchant, String> {

}
