/*
 * Builds a group notification object from a decoded JSON map. The parent's
 * `initPostTypeMessageValue` fills the common post fields first. Then `members`, `operator`,
 * `operation` and `more_info` are copied from the nested "body" map, and any absent key leaves its
 * field null. `GroupOperation` turns the operation text into a constant and tells whether that
 * operation calls for the group data to be refreshed.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.notify;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.List;
import java.util.Map;

public class GroupNotifyMessage extends NotifyPostMessage {

  /**
   * 群成员列表
   */
  public static final String MEMBERS = "members";
  /**
   * 更多相关信息
   */
  public static final String MORE_INFO = "more_info";
  /**
   * 群成员列表
   */
  public List<String> members;
  /**
   * 更多相关信息
   */
  public Map<String, String> moreInfo;
  /**
   * 操作类型
   */
  public GroupNotifyMessage.GroupOperation operation;
  /**
   * 发起方
   */
  public String operator;
  /**
   * 消息的类型为DISCUSSION
   */
  public NotifyType notifyType = NotifyType.DISCUSSION;

  public static GroupNotifyMessage getGroupNotifyMessageFromJson(Map<String, Object> json) {
    GroupNotifyMessage message = new GroupNotifyMessage();
    message.initPostTypeMessageValue(json);

    // There is no null check on "body". If the map lacks that key, the first `body.get` below
    // throws `NullPointerException`. The cast and the casts below are unchecked, so wrong element
    // types only fail later, when the values are used.
    Map<String, Object> body = (Map<String, Object>) json.get("body");

    List<String> members = (List<String>) body.get(MEMBERS);
    if (members != null) {
      message.members = members;
    }
    String operator = (String) body.get("operator");
    if (operator != null) {
      message.operator = operator;
    }
    // The operation arrives as text and is converted only when present. An unrecognised value
    // still leaves `operation` null, because `fromStringValue` returns null for it.
    String operation = (String) body.get("operation");

    if (operation != null) {
      GroupNotifyMessage.GroupOperation operation1 = GroupNotifyMessage.GroupOperation
          .fromStringValue(operation);
      message.operation = operation1;
    }

    Map<String, String> moreInfo = (Map<String, String>) body.get(MORE_INFO);
    if (moreInfo != null) {
      message.moreInfo = moreInfo;
    }

    return message;
  }

  public enum GroupOperation {
    MEMBER_JOINED,
    PROFILE_CHANGED,
    CREATED,
    DISMISSED,
    SETTINGS_CHANGED,
    MEMBER_KICKED,
    MEMBER_LEAVED,
    ADMIN_ADDED,
    NAME_CHANGED,
    ADMIN_REMOVED;

    /**
     * Compares against each constant name ignoring case, so "member_joined" gives `MEMBER_JOINED`.
     * A null value matches nothing, because `equalsIgnoreCase(null)` is false, so the method falls
     * through to return null. Any other text also returns null rather than throwing, unlike
     * `valueOf`.
     */
    public static GroupOperation fromStringValue(String value) {
      if ("MEMBER_JOINED".equalsIgnoreCase(value)) {
        return MEMBER_JOINED;
      } else if ("PROFILE_CHANGED".equalsIgnoreCase(value)) {
        return PROFILE_CHANGED;
      } else if ("CREATED".equalsIgnoreCase(value)) {
        return CREATED;
      } else if ("DISMISSED".equalsIgnoreCase(value)) {
        return DISMISSED;
      } else if ("SETTINGS_CHANGED".equalsIgnoreCase(value)) {
        return SETTINGS_CHANGED;
      } else if ("MEMBER_KICKED".equalsIgnoreCase(value)) {
        return MEMBER_KICKED;
      } else if ("MEMBER_LEAVED".equalsIgnoreCase(value)) {
        return MEMBER_LEAVED;
      } else if ("ADMIN_ADDED".equalsIgnoreCase(value)) {
        return ADMIN_ADDED;
      } else if ("NAME_CHANGED".equalsIgnoreCase(value)) {
        return NAME_CHANGED;
      } else if ("ADMIN_REMOVED".equalsIgnoreCase(value)) {
        return ADMIN_REMOVED;
      }
      return null;
    }

    /**
     * True only for `PROFILE_CHANGED`, `CREATED` and `SETTINGS_CHANGED`. For example,
     * `NAME_CHANGED` or `MEMBER_JOINED` returns false.
     */
    public boolean isNeedRefreshGroup() {
      return PROFILE_CHANGED.equals(this)
          || this.equals(CREATED)
          || this.equals(SETTINGS_CHANGED);
    }
  }
}
