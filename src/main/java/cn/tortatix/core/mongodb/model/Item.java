/*
 * Product subtype mapped to the same product collection, adding no fields of its own.
 */
package cn.tortatix.core.mongodb.model;

import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "product")
public class Item extends Product {

}
