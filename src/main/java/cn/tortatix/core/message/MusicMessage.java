/*
 * Adds a single Music part to the shared Message accessors.
 */
package cn.tortatix.core.message;

import cn.tortatix.core.message.parts.Music;

public interface MusicMessage extends Message {

	Music getMusic();

	void setMusic(Music music);
}
