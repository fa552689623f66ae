/*
 * Drains stored push messages for a client and routes each one by its message type.
 * processMessages feeds priority messages to dispatchMessages, then normal ones. For each item,
 * the payload is parsed as MessageInfo, its app id is resolved and looked up in the subscribe
 * cache, and isMessageFiltered decides whether it is reported and skipped. Notifications go to the
 * notification manager, pass-through messages go to the subscribed package through an intent, and
 * internal pass-through messages run an action chosen by a numeric code. Once its id parses, each
 * item is removed from the store in a finally block, whether it was delivered, filtered or failed.
 */
package com.vivo.push.server.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.vivo.push.client.command.ClientCommand;
import com.vivo.push.client.command.NotificationCommand;
import com.vivo.push.client.command.PenetrateCommand;
import com.vivo.push.core.android.service.MessageStore;
import com.vivo.push.core.proto.MqttPublishPayload.CustomInfo;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo.MessageType;
import com.vivo.push.core.proto.MqttPublishPayload.MessageInfo.TargetType;
import com.vivo.push.core.proto.MqttPublishPayload.NotificationInfo;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.undomsg.UndoMessageCommand;
import com.vivo.push.sdk.service.CommandService;
import com.vivo.push.sdk.service.LinkProxyActivity;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.account.AccountHelper;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.cache.AccountCache;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectionManager;
import com.vivo.push.server.mqtt.MqttRetryHandler;
import com.vivo.push.server.NotifyManager2;
import com.vivo.push.server.security.PushSyncHelper;
import com.vivo.push.server.security.RsaKeyUtils;
import com.vivo.push.server.security.SecurityManager;
import com.vivo.push.server.security.UndoMsgPool;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PushPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理
 */
public final class MessageManager {

	/**
	 * Priority messages are handled before normal ones; only the normal iterator is null-checked,
	 * so getPriorityMessages has to return an iterator.
	 */
	public static void processMessages(Context context, String clientId, MessageStore mediaHelper) {
		Iterator<MessageStore.MessageItem> list1 = mediaHelper.getPriorityMessages(clientId);
		dispatchMessages(context, clientId, mediaHelper, list1);
		Iterator<MessageStore.MessageItem> list2 = mediaHelper.getNormalMessages(clientId);
		if (list2 != null) {
			dispatchMessages(context, clientId, mediaHelper, list2);
		}
	}

	/**
	 * 消息分发
	 */
	private static void dispatchMessages(Context context, String clientId, MessageStore mediaHelper, Iterator<MessageStore.MessageItem> iterator) {
		// These are declared outside the loop so the finally block can discard by msgId; all three
		// are reassigned on each iteration.
		long msgId = 0;
		MessageInfo messageInfo = null;
		AppSubscribeItem cacheSubscribeItem = null;
		while (iterator.hasNext()) {
			// The stored id must be a decimal long; it is parsed before the try, so it is already
			// set when the finally block discards the item.
			MessageStore.MessageItem messageItem = iterator.next();

			// 消息id
			msgId = Long.parseLong(messageItem.getMessageId());
			try {
				// 解析消息
				messageInfo = MessageInfo.parseFrom(
						messageItem.getMessage().getPayload());

				// A client id such as app/1234 carries the app id itself, giving 1234; any other
				// client id takes the app id from the payload.
				String itemClientId = messageItem.getClientId();

				String appId = "";
				if (itemClientId.startsWith("app/")) {
					appId = itemClientId.replace("app/", "");
				} else {
					appId = String.valueOf(messageInfo.getAppId());
				}

				// 查询缓存
				SubscribeCache subscribeCache = SubscribeCache.getInstance(context);
				// The latest subscription for that app id supplies the target package and the
				// versions checked by the filter, and it may be null.
				cacheSubscribeItem = subscribeCache.getLatestByKey(String.valueOf(appId));

				// A filtered message is reported with code 1013 and its id, then skipped; the
				// continue still passes through finally, so the item is removed.
				if (isMessageFiltered(context, cacheSubscribeItem, messageInfo)) {
					ReporterCommand command = new ReporterCommand(1013L);

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("messageID", String.valueOf(msgId));
					command.setExtras(params);
					CommandSender.send(context, command);
					continue;
				}

				Logger.printInfo(context, "收到消息,消息id为" + msgId);
				MessageType messageType = messageInfo.getMessageType();
				switch (messageType) {

					case NOTIFICATION: {
						if (cacheSubscribeItem != null) {
							String pkgName = cacheSubscribeItem.getPkgName();
							NotificationInfo notificationInfo = NotificationInfo.parseFrom(messageInfo.getPushMessage());

							NotificationCommand notifyMsg = new NotificationCommand();
							notifyMsg.setMessageInfo(messageInfo);

							// If the private key cannot be decoded, this throws, the outer catch
							// logs it and delivery is skipped, but the item is still discarded.
							ensureSecretKey(msgId, context);

							notifyMsg.setNotificationInfo(notificationInfo);

							// Priority messages are shown at once; other messages go through the
							// undo check and delayed sending.
							if (mediaHelper.isPriorityMessage(String.valueOf(msgId))) {
								NotifyManager2.getInstance(context).pushMessage(notifyMsg, pkgName);
							} else {
								// A non-priority notification whose id is 0 or below is neither
								// shown nor reported.
								if (msgId > 0) {
									// An id recorded by an earlier undo command (code 6) for this
									// package drops the notification; the continue still discards
									// it in finally.
									if (UndoMsgPool.getInstance().contains(pkgName, msgId)) {
										Logger.debug("MsgManager", "msg has undo, abort.");
										Logger.printInfo(context, "此通知已回收，丢弃 " + msgId);
										continue;
									}
									// A result other than -1 is treated as the id of a replaced
									// message, which is removed from the store and reported with
									// code 1010.
									long id = NotifyManager2.getInstance(context).sendNotifyByDelay(pkgName, notificationInfo.getDelayTime(), notifyMsg);
									if (id != -1L) {
										mediaHelper.discardMessage(clientId, String.valueOf(id));
										Logger.debug("MsgManager", "id " + id + " has replaced");

										ReporterCommand command = new ReporterCommand(1010L);
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("messageID", String.valueOf(id));
										command.setExtras(params);
										CommandSender.send(context, command);
									}
								}
							}
						} else {
							ReporterCommand command = new ReporterCommand(1013L);

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("messageID", String.valueOf(msgId));
							command.setExtras(params);
							CommandSender.send(context, command);
						}
						break;
					}

					case PENETRATE: {
						if (cacheSubscribeItem != null) {
							String cmdClientId = cacheSubscribeItem.getPkgName();
							PenetrateCommand penetrateCmd = new PenetrateCommand();

							ensureSecretKey(msgId, context);
							penetrateCmd.setMessageInfo(messageInfo);
							// The raw payload bytes are decoded as UTF-8 text to become the
							// delivered content.
							penetrateCmd.setContent(messageInfo.getPushMessage().toStringUtf8());

							if (!TextUtils.isEmpty(cmdClientId)) {
								Intent intent = new Intent();
								intent.setFlags(1048576);
								if (!TextUtils.isEmpty("com.vivo.pushservice.action.RECEIVE")) {
									intent.setAction("com.vivo.pushservice.action.RECEIVE");
								}
								intent.setPackage(cmdClientId);
								intent.setClassName(cmdClientId, CommandService.class.getName());

								// When the command has no package name set, this process's own
								// package name is written into the intent instead.
								if (TextUtils.isEmpty(penetrateCmd.getPackageName())) {
									penetrateCmd.setPackageName(context.getPackageName());
								}
								penetrateCmd.writeToIntent(intent);
								intent.putExtra("command_type", "reflect_receiver");
								LinkProxyActivity.start(context, intent);
							} else {
								Logger.printError(context, "消息接受者包名为空！");
								// An empty receiver package aborts this message through the outer
								// catch, and it is still discarded.
								throw new Exception("消息接受者包名为空！");
							}
						} else {
							ReporterCommand command = new ReporterCommand(1013L);

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("messageID", String.valueOf(msgId));
							command.setExtras(params);
							CommandSender.send(context, command);
						}
						break;
					}

					case INNERPENETRATE: {
						// The payload of an internal pass-through message is a CustomInfo; its
						// code picks the action, and its optional content carries the argument.
						CustomInfo customInfo = CustomInfo.parseFrom(messageInfo.getPushMessage());
						Logger.printInfo(context, "执行动作码 : " + customInfo.getCode() + " ;content = " +
								(customInfo.getContent() == null ? "null" : customInfo.getContent().toStringUtf8()));
						switch (customInfo.getCode()) {
							case 1: {
								// Both caches and the stored build version are reset first, so the
								// three sync calls that follow start from empty state.
								SubscribeCache.getInstance(context).clear();
								AccountCache.getInstance(context).clear();
								PushPreferences.getInstance(context).putString("com.vivo.pushservice.build_version", "");

								PushSyncHelper.syncBuildVersion(context);
								PushSyncHelper.syncCacheState(context);
								PushSyncHelper.syncPushApps(context);
								break;
							}
							case 2: {
								// Reports the current value of each of seven stored preferences
								// with code 1004; a missing preference is put as null.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("com.vivo.pushservice.sdk",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.sdk", null));
								map.put("com.vivo.pushservice.account",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.account", null));
								map.put("com.vivo.pushservice.ips",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.ips", null));
								map.put("com.vivo.pushservice.client_id",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.client_id", null));
								map.put("com.vivo.pushservice.build_version",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.build_version", null));
								map.put("com.vivo.pushservice.channel_id",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.channel_id", null));
								map.put("com.vivo.pushservice.channel_token_rsa",
										PushPreferences.getInstance(context).getString("com.vivo.pushservice.channel_token_rsa", null));

								ReporterCommand reporterCommand = new ReporterCommand(1004L);
								reporterCommand.setExtras(map);
								CommandSender.send(context, reporterCommand);
								break;
							}
							case 3: {
								ConnectionManager.getInstance().refresh();
								break;
							}

							case 4: {
								MqttRetryHandler.getInstance(context).retry(3);
								break;
							}

							/**
							 * 更新配置项
							 */
							case 5: {
								// Expects a JSON object whose entries are merged into the server
								// configuration. The refresh time is saved only when at least one
								// entry was parsed; malformed JSON yields an empty map, so nothing
								// changes.
								ByteString content = customInfo.getContent();
								if (content != null) {
									String contents = content.toStringUtf8();
									if (!TextUtils.isEmpty(contents)) {
										Map<String, String> map = parseJsonToMap(contents);
										// 解析过后的map
										if (map.size() > 0) {
											ServerConfigManager.getInstance(context).addConfigs(map);
											SharedPreferences.Editor editor = context.getSharedPreferences("com.vivo.push", Context.MODE_PRIVATE).edit();
											if (editor != null) {
												editor.putLong("com.evmerel.push.ikey.LASTREFRESHTIME", System.currentTimeMillis()).apply();
											}
										}
									}
								}
								break;
							}

							/**
							 * 撤回指令
							 */
							case 6: {
								// Content such as {"messageID": 42} cancels the cooling for 42 and
								// records it in the undo pool. That makes a later non-priority
								// notification with id 42 be dropped at the undo check above. The
								// undo command is then forwarded to the package.
								if (cacheSubscribeItem != null) {
									String cmdPkgName = cacheSubscribeItem.getPkgName();
									ByteString content = customInfo.getContent();
									if (content != null) {
										String contents = content.toStringUtf8();
										if (!TextUtils.isEmpty(contents)) {
											// A missing or non-numeric messageID throws
											// JSONException, which the outer catch only logs.
											JSONObject jsonObject = new JSONObject(contents);
											long undoMsgId = jsonObject.getLong("messageID");

											NotifyManager2.getInstance(context).undoCooling(cmdPkgName, undoMsgId);

											UndoMsgPool.getInstance().put(cmdPkgName, undoMsgId);

											UndoMessageCommand undoCommand = new UndoMessageCommand();
											undoCommand.setMsgId(undoMsgId);

											// A key failure here is reported with the id of the
											// command message, not the revoked one.
											ensureSecretKey(msgId, context);

											CommandSender.send(context, undoCommand, "com.vivo.pushservice.action.RECEIVE", cmdPkgName);
										}
									}
								} else {
									// Without a subscription the return stops this iterator;
									// finally discards only the current item, and the rest stay
									// stored.
									ReporterCommand command = new ReporterCommand(1013L);

									HashMap<String, String> params = new HashMap<String, String>();
									params.put("messageID", String.valueOf(msgId));
									command.setExtras(params);
									CommandSender.send(context, command);
									// 剩余消息不再处理
									return;
								}
							}
							break;
						}
						break;
					}
					default:
						break;
				}
			} catch (Exception err) {
				err.printStackTrace();
				// Exceptions from parsing, key checks, JSON or delivery are only logged, and the
				// loop continues with the next item.
				Logger.error("MsgManager", "msg handle error", err);
			} finally {
				// Runs for delivered, filtered, undone and failed items alike, so each item is
				// removed from the store once it has been processed.
				mediaHelper.discardMessage(clientId, String.valueOf(msgId));
			}
		}
	}

	/**
	 * Every value is stored as its toString form, so nested objects and arrays become JSON text.
	 * Keys are trimmed after the lookup.
	 */
	private static Map<String, String> parseJsonToMap(String jsonData) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			String value = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = jsonObject.get(key).toString();
				// Keys that trim to the same text overwrite each other, and the last one in
				// iteration order wins.
				results.put(key.trim(), value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 过滤不合法消息
	 */
	public static boolean isMessageFiltered(Context context, AppSubscribeItem cacheSubscribeItem, MessageInfo messageInfo) {
		// The checks run in order, and the first failing one filters the message: null info, then
		// a missing or stale subscription (not checked for internal pass-through), then the app
		// version list, then the SDK version list, then the target type.
		if (messageInfo == null) {
			Logger.debug("MsgManager", "msgInfo is " + messageInfo);
			return true;
		}
		// 缓存不存在或者版本号不一致，需打点
		if (!messageInfo.getMessageType().equals(MessageType.INNERPENETRATE)
				&& (cacheSubscribeItem == null || !cacheSubscribeItem.isAppVersionUnchanged(context))) {
			Logger.debug("MsgManager", "cacheSubscribeItem is " + cacheSubscribeItem);
			return true;
		}

		// 过滤不合法的版本号
		if (!TextUtils.isEmpty((messageInfo.getAppVersion()))) {
			// The match is exact and does not trim: "1.0,1.2" accepts a subscription at 1.2 but
			// rejects 1.1, and "1.0, 1.2" would not accept 1.2.
			List<String> validAppVersions = Arrays.asList(messageInfo.getAppVersion().split(","));
			if (cacheSubscribeItem == null || !validAppVersions.contains(cacheSubscribeItem.getAppVersion())) {
				Logger.debug("MsgManager", "not in target app version");
				return true;
			}
		}

		// 过滤不合法的sdk版本
		if (!TextUtils.isEmpty(messageInfo.getSdkVersion())) {
			List<String> validSdkVersions = Arrays.asList(messageInfo.getSdkVersion().split(","));
			// The SDK version is compared by its string form, so 300 matches the list "280,300".
			if (cacheSubscribeItem == null || !validSdkVersions.contains(String.valueOf(cacheSubscribeItem.getSdkVersion()))) {
				Logger.debug("MsgManager", "not in target sdk version");
				return true;
			}
		}

		TargetType targetType = messageInfo.getTargetType();
		if (targetType.equals(TargetType.SYSTEMVERSION)) {
			// 过滤不合法的系统版本
			String buildderNumber = DeviceInfo2.getBuildNumber();
			// An empty device build number lets the message through; otherwise it must equal the
			// target content exactly.
			if (!TextUtils.isEmpty(buildderNumber) && !buildderNumber.equals(messageInfo.getTargetContent())) {
				Logger.debug("MsgManager", "buildderNumber is " + buildderNumber + " and target is " + messageInfo.getTargetContent());
				return true;
			}
		} else if (targetType.equals(TargetType.OPENID)) {
			String curAccountTag = AccountHelper.getInstance().getDeviceId();
			String targetContent = messageInfo.getTargetContent();
			// The device id must equal the target content; when the device id is null, the message
			// passes only if the target is empty.
			if (curAccountTag != null && !curAccountTag.equals(targetContent)) {
				Logger.debug("MsgManager", "curAccountTag is " + curAccountTag + " and target is " + targetContent);
				return true;
			} else if (TextUtils.isEmpty(curAccountTag) && !TextUtils.isEmpty(targetContent)) {
				Logger.debug("MsgManager", "curAccountTag is null and target is " + targetContent);
				return true;
			}
		}

		// Other target types pass once the version checks have succeeded.
		return false;
	}

	/**
	 * Decoding the private key is only a check that it is usable; the result is not kept. On
	 * failure it reports code 1011 with the message id and throws, which aborts that message.
	 */
	private static <T extends ClientCommand> void ensureSecretKey(long msgId, Context context) throws Exception {
		try {
			RsaKeyUtils.decodePrivateKey(SecurityManager.getInstance().getPrivateKey());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printWarn(context, "生成秘钥失败");
			ReporterCommand command = new ReporterCommand(1011L);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("messageID", String.valueOf(msgId));
			command.setExtras(params);
			CommandSender.send(context, command);
			throw new Exception("生成秘钥失败");
		}
	}
}
