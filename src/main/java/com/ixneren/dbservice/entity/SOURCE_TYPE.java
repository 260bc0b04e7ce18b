package com.ixneren.dbservice.entity;

/**
 * Where the reader was opened from, which decides how it finds the book's text.
 */
public enum SOURCE_TYPE {
    ST_BOOKINTRODUCTION, ST_BOOKDIRECTORY, ST_LOCALFILE, ST_LOCALFILE_TXT, ST_LOCALFILE_TXT_DIRECTORY
}
