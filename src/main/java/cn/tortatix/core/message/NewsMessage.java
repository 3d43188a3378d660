/*
 * Adds a list of News articles and a separate Integer article count to the shared Message header;
 * the interface itself does not tie the count to the list size.
 */
package cn.tortatix.core.message;

import cn.tortatix.core.message.parts.News;

import java.util.List;

public interface NewsMessage extends Message {

	Integer getArticleCount();

	void setArticleCount(Integer articleCount);

	List<News> getArticles();

	void setArticles(List<News> articleList);

}
