/*
 * Bundles a list position with a number and its display name, number type and label.
 */
package com.lanratro.contacts;

/**
 * Plain data holder with package-level fields and no logic of its own.
 */
final class NumberLookupRequest {
  String displayName;
  int position;
  String number;
  int numberType;
  String numberLabel;
}
