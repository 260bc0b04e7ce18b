package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * A voucher entry of a pay request.
 */
public class SubCashInfo implements Serializable {
}
