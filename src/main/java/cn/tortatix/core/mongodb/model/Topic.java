/*
 * Maps a topic, with its answer, time range, creator and two byte-sized fields, to a MongoDB
 * document through Spring Data's @Document. The accessors are plain and apply no checks.
 */
package cn.tortatix.core.mongodb.model;

import java.io.Serializable;

import javax.persistence.Id;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	private String answer;
	private byte answerField;
	/**
	 * begin, end and createtime are plain ints; this class enforces no unit and no ordering
	 * between them.
	 */
	private int begin;
	private int createtime;
	private int createuser;
	private int end;
	private byte isgame;
	private String topic;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return this.answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public byte getAnswerField() {
		return this.answerField;
	}

	public void setAnswerField(byte answerField) {
		this.answerField = answerField;
	}

	public int getBegin() {
		return this.begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getCreatetime() {
		return this.createtime;
	}

	public void setCreatetime(int createtime) {
		this.createtime = createtime;
	}

	public int getCreateuser() {
		return this.createuser;
	}

	public void setCreateuser(int createuser) {
		this.createuser = createuser;
	}

	public int getEnd() {
		return this.end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public byte getIsgame() {
		return this.isgame;
	}

	public void setIsgame(byte isgame) {
		this.isgame = isgame;
	}

	public String getTopic() {
		return this.topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

}
