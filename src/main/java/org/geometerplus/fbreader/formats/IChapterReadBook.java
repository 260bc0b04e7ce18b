/*
 * Marks a book that is read chapter by chapter and gives access to its BasicChapterReader.
 */
package org.geometerplus.fbreader.formats;

/**
 * 实现该接口就说明该Book为章节书
 */
public interface IChapterReadBook  {
	BasicChapterReader getReader();
}
