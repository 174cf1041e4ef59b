package com.lanratro.contacts;

/**
 * Plain data holder with package-level fields and no logic of its own.
 */
final class PendingCopy {
  String displayName;
  int rawId;
  String accountName;
  int groupId;
  String accountType;
}
