/*
 * Subclasses override parse to read their own fields from the frame; the base class reads nothing.
 */
package com.cynetix.iap.billing;

/**
 * A reply frame. Bytes 0 to 11 are the header IapNetwork reads (frame length, command and
 * sequence, each a big-endian int); the subclasses read from byte 12 on.
 */
public class BaseResponse {

	protected void parse(byte[] data) {
	}
}
