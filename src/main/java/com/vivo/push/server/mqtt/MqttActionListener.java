/*
 * Handles the completion callbacks of asynchronous MQTT operations (connect, disconnect,
 * subscribe, unsubscribe, publish) and turns each outcome into local state changes and commands
 * sent through CommandSender. Each listener instance is built for one action type with its
 * per-call arguments, and onSuccess or onFailure then branches on that action. Connect and
 * disconnect outcomes update the status and history kept by the MqttConnectionManager singleton. A
 * connect counts as successful only after a signature in the CONNACK payload verifies; otherwise a
 * retry command is sent. Subscribe and unsubscribe results are matched to the requested topics by
 * index, caches are updated, and per-app results go to the owning package, with alias and tag
 * topics grouped per app item into one summary command.
 */
package com.vivo.push.server.mqtt;

import android.content.Context;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.push.client.command.AppSubscribeCommand;
import com.vivo.push.client.command.PublishCommand;
import com.vivo.push.client.command.SubscribeCommand;
import com.vivo.push.client.command.SubscribeStateCommand;
import com.vivo.push.client.command.TopicUnsubscribeCommand;
import com.vivo.push.client.command.UnsubscribeCommand;
import com.vivo.push.config.ClientAccount;
import com.vivo.push.core.android.service.MqttTokenAndroid;
import com.vivo.push.core.client.mqttv3.internal.wire.MqttConnack;
import com.vivo.push.core.client.mqttv3.internal.wire.MqttSubAck;
import com.vivo.push.core.client.mqttv3.internal.wire.MqttUnsubAck;
import com.vivo.push.core.proto.MqttPayload;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.cache.AccountCache;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.cache.account.AccountItem;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.security.PushSyncHelper;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.io.EOFException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于Mqtt操作成功或者失败的后续操作类
 */
final class MqttActionListener implements IMqttActionListener {
    /**
     * Used for every singleton lookup, for logging, and as the sender context of every command
     * this listener emits.
     */
    private Context context;
    /**
     * Fixed at construction; it alone decides which switch branch runs in onSuccess and onFailure.
     */
    private ActionType action;
    /**
     * Positional extras supplied by the caller. For app/ and oid/ topics, entry i describes topic
     * i. Every ali/ and tag/ topic is attributed to entry 0, and PUBLISH uses entry 0's toString
     * as the target package. Those branches read their entry without checking its length or type,
     * so callers must supply it.
     */
    private Object[] additionalArgs;

    enum ActionType{
        CONNECT, DISCONNECT, SUBSCRIBE, UNSUBSCRIBE, PUBLISH
    }

    /**
     * Passing no extras gives an empty array rather than null, so the null checks below only
     * matter when a caller passes null explicitly.
     */
    public MqttActionListener(Context context, ActionType action, Object... additionalArgs) {
        this.context = context;
        this.action = action;
        this.additionalArgs = additionalArgs;
    }

    /**
     * Runs when the broker acknowledged the operation. For subscribe and unsubscribe, that
     * acknowledgement can still carry a failure code for each topic, so this method reports both
     * successes and failures.
     */
    @Override
    public final void onSuccess(IMqttToken token) {
        // The cast runs for every action type, so a token of any other type throws
        // ClassCastException before the switch. Only the subscribe and unsubscribe branches
        // actually use it, to read the requested topics.
        MqttTokenAndroid androidToken = (MqttTokenAndroid) token;
        // Logs only the first extra and the array length, not the whole array.
        Logger.d("ActionListener", "onSuccess action : " + action + "; token = " + token + "; additionalArgs " + (additionalArgs == null ? " null " : additionalArgs.length > 0 ? additionalArgs[0] + "; len = " + additionalArgs.length : " len = 0"));
        if (token.getResponse() != null) {
            Logger.d("ActionListener", "onSuccess getResponse : " + token.getResponse());
        }
        switch (action) {
            case CONNECT:
                MqttConnectionManager clientConnection = MqttConnectionManager.getInstance(context);
                // The status becomes CONNECTED before the signature check below, and it stays
                // CONNECTED even when verification fails and a retry is queued.
                clientConnection.setStatus(MqttConnectionManager.ConnectionStatus.CONNECTED);
                clientConnection.addHistory("Client Connected");
                // The cast yields null when there is no response, and the null check below routes
                // that case to the retry branch.
                MqttConnack connAck = ((MqttConnack) token.getResponse());
                ClientAccount params = null;
                try {
                    params = ConnectParamManager.getInstance(context).getParams();
                    // Stays false unless verify returns true. A missing CONNACK, a missing
                    // message, or any exception during verification therefore falls through to the
                    // retry branch.
                    boolean suc = false;
                    if (connAck != null) {
                        final MqttMessage message = connAck.getMessage();
                        if (message != null) {
                            // A malformed payload throws InvalidProtocolBufferException, which
                            // skips the check and lands in the catch below. That catch only logs
                            // and sends no retry.
                            final MqttPayload.ConnAckPayload payload = MqttPayload.ConnAckPayload.parseFrom(message.getPayload());
                            // 用公钥校验服务端对 token 的签名
                            try {
                                // The signed data is the channel id encoded with the platform
                                // default charset. The key is the channel token, Base64-decoded
                                // with the DEFAULT flag (0) and read as an X.509 public key.
                                byte[] data = params.getChannelId().getBytes();
                                byte[] publicKeyBytes = Base64.decode(params.getChannelToken(), 0);
                                byte[] signature = Base64.decode(payload.getSignature(), 0);
                                PublicKey publicKey = KeyFactory.getInstance("RSA")
                                        .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                                Signature verifier = Signature.getInstance("MD5withRSA");
                                verifier.initVerify(publicKey);
                                verifier.update(data);
                                // A signature mismatch returns false. Bad Base64, a malformed key,
                                // or an unavailable algorithm throws instead, and the catch below
                                // leaves suc false.
                                suc = verifier.verify(signature);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (suc) {
                        // Pending connect retries are cancelled first, so a retry scheduled by an
                        // earlier failure does not start a second connection once this one is
                        // verified.
                        MqttRetryHandler.getInstance(context).cancelRetry();
                        PushSyncHelper.syncBuildVersion(context);
                        PushSyncHelper.syncCacheState(context);
                        PushSyncHelper.syncPushApps(context);
                        Logger.log(context, "connect success ; current Process: " + PackageUtils.getProcessName(context)
                                + " ; clientId :" + params.getClientId() + " ; ips :" + IpCache.getInstance(context).getIpList());
                    } else {
                        // Sends the same retry argument that onFailure uses for its retryable
                        // connect reason codes.
                        RetryCommand command = new RetryCommand(1);
                        CommandSender.send(context, command);
                        Logger.log(context, "connect verify fail; current Process: " + PackageUtils.getProcessName(context)
                                + " ; clientId :" + params.getClientId() + " ; ips :" + IpCache.getInstance(context).getIpList());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Parameters are fetched again here only to log the client id and IP list. No
                    // retry is scheduled on this path.
                    params = ConnectParamManager.getInstance(context).getParams();
                    Logger.log(context, "connect error; current Process: " + PackageUtils.getProcessName(context)
                            + " ; clientId :" + params.getClientId() + " ; ips :" + IpCache.getInstance(context).getIpList());
                } catch (Error e) {
                    e.printStackTrace();
                    Logger.e("ActionListener", "connect error" + e.getMessage());
                }
                break;
            case DISCONNECT:
                MqttConnectionManager clientConnection3 = MqttConnectionManager.getInstance(context);
                // A successful disconnect only updates status and history. No command is sent.
                clientConnection3.setStatus(MqttConnectionManager.ConnectionStatus.DISCONNECTED);
                clientConnection3.addHistory("Disconnected");
                Logger.log(context, "disconnect success");
                break;
            case SUBSCRIBE:
                // Any response other than a SUBACK, including null, ends the branch without
                // sending any command.
                if (!(token.getResponse() instanceof MqttSubAck)) {
                    break;
                }
                final MqttMessage preSubKv = ((MqttSubAck) token.getResponse()).getMessage();
                try {
                    final MqttPayload.SubAckPayload payload = MqttPayload.SubAckPayload.parseFrom(preSubKv.getPayload());
                    // Topics come back in request order, which is what lets index i match the
                    // return code list and the extras array.
                    final String[] topics = androidToken.getTopics();
                    MqttConnectionManager.getInstance(context).addHistory("Subscribed to " + Arrays.toString(topics));
                    final List<MqttPayload.SubReturnCode> rcs = payload.getReturnCodeList();
                    // Each map has one entry per app item, and the same list collects that item's
                    // alias and tag topics. These maps feed the summary SubscribeCommand built
                    // after the loop.
                    HashMap<AppSubscribeItem, ArrayList<String>> succTopics = new HashMap<AppSubscribeItem, ArrayList<String>>();
                    HashMap<AppSubscribeItem, ArrayList<String>> failedTopics = new HashMap<AppSubscribeItem, ArrayList<String>>();
                    // Iteration stops at the shorter of the return codes and the topics. For
                    // example, 3 topics with 2 codes processes only the first two topics, and the
                    // third gets no report.
                    for (int i = 0; i < rcs.size() && topics != null && i < topics.length; i++) {
                        final String topic = topics[i];
                        // Any return code other than SUB_SUCCESS goes to the failure branch.
                        if (rcs.get(i).equals(MqttPayload.SubReturnCode.SUB_SUCCESS)) {
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ")  subscribe success");
                            } else {
                                Logger.log(context, "topic: " + topic + " subscribe success");
                            }
                            if (topic.startsWith("sver/")) {
                                // Records the current build version in preferences once the sver/
                                // topic is confirmed.
                                PushPreferences.getInstance(context).putString("com.vivo.pushservice.build_version", DeviceInfo2.getBuildVersion());
                            } else if (topic.startsWith("app/")) {
                                // An app/ success is cached and reported to the package only when
                                // entry i is an AppSubscribeItem. Otherwise it is only logged.
                                if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                    AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[i];
                                    SubscribeCache.getInstance(context).addItem(appSubscribeItem);
                                    final ClientAccount params1 = ConnectParamManager.getInstance(context).getParams();

                                    // No result code is set on this command, unlike the failure
                                    // paths, which set -2 or -1.
                                    AppSubscribeCommand onSubscribe = new AppSubscribeCommand();
                                    onSubscribe.setAppId(appSubscribeItem.getAppId());
                                    onSubscribe.setClientId(params1.getClientId());
                                    CommandSender.send(context, onSubscribe, "com.vivo.pushservice.action.RECEIVE", appSubscribeItem.getPkgName());
                                }
                            } else if (topic.startsWith("oid/")) {
                                // Clearing before adding means the cache holds only this one
                                // account afterwards. Entry i must be an AccountItem, or the cast
                                // throws.
                                AccountCache.getInstance(context).clear();
                                AccountCache.getInstance(context).addAccount((AccountItem) additionalArgs[i]);
                            } else if (topic.startsWith("ali/")) {
                                // Every alias is attributed to entry 0, not entry i. For example,
                                // extras [itemA] with topics [ali/x, ali/y] gives succTopics
                                // {itemA: [ali/x, ali/y]}.
                                AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> aliases = succTopics.get(appSubscribeItem);
                                if (aliases == null) {
                                    aliases = new ArrayList<>();
                                    succTopics.put(appSubscribeItem, aliases);
                                }
                                aliases.add(topic);
                            } else if (topic.startsWith("tag/")) {
                                // Tags go into the same list as aliases for that item, so a single
                                // list can mix both prefixes.
                                AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> tags = succTopics.get(appSubscribeItem);
                                if (tags == null) {
                                    tags = new ArrayList<>();
                                    succTopics.put(appSubscribeItem, tags);
                                }
                                tags.add(topic);
                            }
                        } else {
                            // Any failed topic with an item at index i is reported to that package
                            // with result -2, whatever its prefix. The alias and tag grouping
                            // below happens as well.
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                AppSubscribeCommand onSubscribe = new AppSubscribeCommand();
                                onSubscribe.setAppId(item.getAppId());
                                onSubscribe.setClientId(ConnectParamManager.getInstance(context).getParams().getClientId());
                                onSubscribe.setResultCode(-2);
                                CommandSender.send(context, onSubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());

                                Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ") subscribe fail");
                                Logger.d("ActionListener", "topic: " + topic + " (" + item.getPkgName() + ") subscribe fail(" + rcs.get(i) + ")");
                                // An app/ failure also sends a SubscribeStateCommand with state 2
                                // to the same package.
                                if (topic.startsWith("app/")) {
                                    SubscribeStateCommand subState = new SubscribeStateCommand();
                                    subState.setState(2);
                                    CommandSender.send(context, subState, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                                }
                            } else {
                                Logger.log(context, "topic: " + topic + "subscribe fail");
                            }
                            // Runs whether or not entry i was an item, so a failed alias or tag is
                            // always grouped under entry 0.
                            if (topic.startsWith("ali/")) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> aliases = failedTopics.get(item);
                                if (aliases == null) {
                                    aliases = new ArrayList<>();
                                    failedTopics.put(item, aliases);
                                }
                                aliases.add(topic);
                            } else if (topic.startsWith("tag/")) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> tags = failedTopics.get(item);
                                if (tags == null) {
                                    tags = new ArrayList<>();
                                    failedTopics.put(item, tags);
                                }
                                tags.add(topic);
                            }
                        }
                    }
                    // The union of both key sets gives one summary command to every item that had
                    // any alias or tag result, whether it had only successes, only failures, or
                    // both.
                    Set<AppSubscribeItem> keySet = new HashSet<>();
                    keySet.addAll(succTopics.keySet());
                    keySet.addAll(failedTopics.keySet());
                    // The user context must be a String or null, and null leaves the request id
                    // unset.
                    String taskId = (String) token.getUserContext();

                    // For example, itemA with ali/x succeeded and tag/y failed yields one
                    // SubscribeCommand with success [ali/x] and failed [tag/y], sent to itemA's
                    // package.
                    for (AppSubscribeItem item : keySet) {
                        SubscribeCommand onSubscribe = new SubscribeCommand();
                        ArrayList<String> aliases = succTopics.get(item);
                        if (aliases != null) {
                            onSubscribe.setSuccessTopics(aliases);
                        }
                        ArrayList<String> tags = failedTopics.get(item);
                        if (tags != null) {
                            onSubscribe.setFailedTopics(tags);
                        }
                        if (taskId != null) {
                            onSubscribe.setRequestId(taskId);
                        }
                        CommandSender.send(context, onSubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();

                }
                break;
            case UNSUBSCRIBE:
                // Unlike the subscribe branch, topics and history are recorded before the response
                // type is checked. A non-UNSUBACK response therefore still leaves a history entry.
                final String[] unTopics = androidToken.getTopics();
                MqttConnectionManager.getInstance(context).addHistory("unSubscribed to " + Arrays.toString(unTopics));
                if (!(token.getResponse() instanceof MqttUnsubAck)) {
                    break;
                }
                final MqttMessage preUnSubKv = ((MqttUnsubAck) token.getResponse()).getMessage();
                try {
                    final MqttPayload.UnSubAckPayload payload = MqttPayload.UnSubAckPayload.parseFrom(preUnSubKv.getPayload());
                    // UNSUBACK results use the same SubReturnCode values, and SUB_SUCCESS also
                    // means success here.
                    final List<MqttPayload.SubReturnCode> rcs = payload.getReturnCodeList();
                    HashMap<AppSubscribeItem, ArrayList<String>> succTopics = new HashMap<AppSubscribeItem, ArrayList<String>>();
                    HashMap<AppSubscribeItem, ArrayList<String>> failedTopics = new HashMap<AppSubscribeItem, ArrayList<String>>();
                    // Bounded by the shorter of the two arrays, exactly as in the subscribe
                    // branch.
                    for (int i = 0; i < rcs.size() && unTopics != null && i < unTopics.length; i++) {
                        final String topic = unTopics[i];
                        if (rcs.get(i).equals(MqttPayload.SubReturnCode.SUB_SUCCESS)) {
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ")  unsubscribe success");
                            } else {
                                Logger.log(context, "topic: " + topic + " unsubscribe success");
                            }
                            if (topic.startsWith("app/")) {
                                if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                    AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[i];
                                    // A confirmed app/ unsubscribe removes the item from the
                                    // subscription cache before the package is told, so the cache
                                    // agrees with what the package hears.
                                    SubscribeCache.getInstance(context).removeSubscribe(appSubscribeItem);
                                    final ClientAccount params1 = ConnectParamManager.getInstance(context).getParams();

                                    UnsubscribeCommand onUnsubscribe = new UnsubscribeCommand();
                                    onUnsubscribe.setAppId(appSubscribeItem.getAppId());
                                    onUnsubscribe.setClientId(params1.getClientId());
                                    CommandSender.send(context, onUnsubscribe, "com.vivo.pushservice.action.RECEIVE", appSubscribeItem.getPkgName());
                                }
                            } else if (topic.startsWith("oid/")) {
                                // Only this account is removed, whereas a successful oid/
                                // subscribe replaces the whole cache. Entry i must be an
                                // AccountItem.
                                AccountCache.getInstance(context).removeAccount((AccountItem) additionalArgs[i]);
                            } else if (topic.startsWith("ali/")) {
                                // Aliases and tags share one list per item, and every one is
                                // attributed to entry 0, as in the subscribe branch.
                                AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> aliases = succTopics.get(appSubscribeItem);
                                if (aliases == null) {
                                    aliases = new ArrayList<>();
                                    succTopics.put(appSubscribeItem, aliases);
                                }
                                aliases.add(topic);
                            } else if (topic.startsWith("tag/")) {
                                AppSubscribeItem appSubscribeItem = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> tags = succTopics.get(appSubscribeItem);
                                if (tags == null) {
                                    tags = new ArrayList<>();
                                    succTopics.put(appSubscribeItem, tags);
                                }
                                tags.add(topic);
                            }
                        } else {
                            // A failure with an item at index i sends an UnsubscribeCommand with
                            // result -2 to that package, whatever the topic prefix.
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                final ClientAccount params1 = ConnectParamManager.getInstance(context).getParams();

                                UnsubscribeCommand onUnsubscribe = new UnsubscribeCommand();
                                onUnsubscribe.setAppId(item.getAppId());
                                onUnsubscribe.setClientId(params1.getClientId());
                                onUnsubscribe.setResultCode(-2);
                                CommandSender.send(context, onUnsubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());

                                Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ")  unsubscribe fail");
                                Logger.d("ActionListener", "topic: " + topic + " (" + item.getPkgName() + ") unsubscribe fail (" + rcs.get(i) + ")");
                                // The state value 2 is the same one sent for a failed app/
                                // subscribe.
                                if (topic.startsWith("app/")) {
                                    SubscribeStateCommand subState = new SubscribeStateCommand();
                                    subState.setState(2);
                                    CommandSender.send(context, subState, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                                }
                            } else {
                                Logger.log(context, "topic: " + topic + " unsubscribe fail");
                            }
                            // Grouping under entry 0 happens whether or not entry i was an item.
                            if (topic.startsWith("ali/")) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> aliases = failedTopics.get(item);
                                if (aliases == null) {
                                    aliases = new ArrayList<>();
                                    failedTopics.put(item, aliases);
                                }
                                aliases.add(topic);
                            } else if (topic.startsWith("tag/")) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                                ArrayList<String> tags = failedTopics.get(item);
                                if (tags == null) {
                                    tags = new ArrayList<>();
                                    failedTopics.put(item, tags);
                                }
                                tags.add(topic);
                            }
                        }
                    }
                    // Collects one key per item, for one TopicUnsubscribeCommand per item that
                    // carries both its succeeded and its failed topics.
                    Set<AppSubscribeItem> keySet = new HashSet<>();
                    keySet.addAll(succTopics.keySet());
                    keySet.addAll(failedTopics.keySet());
                    String taskId = (String) token.getUserContext();

                    // A success summary sets no result code, while the onFailure summary sets -1.
                    for (AppSubscribeItem item : keySet) {
                        TopicUnsubscribeCommand onUnsubscribe = new TopicUnsubscribeCommand();
                        ArrayList<String> aliases = succTopics.get(item);
                        if (aliases != null) {
                            onUnsubscribe.setSuccessTopics(aliases);
                        }
                        ArrayList<String> tags = failedTopics.get(item);
                        if (tags != null) {
                            onUnsubscribe.setFailedTopics(tags);
                        }
                        if (taskId != null) {
                            onUnsubscribe.setRequestId(taskId);
                        }
                        CommandSender.send(context, onUnsubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case PUBLISH:
                // May be null, in which case the history shows "null" and the command carries no
                // request id.
                final String taskId = (String) token.getUserContext();
                MqttConnectionManager.getInstance(context).addHistory("Published message requestId:" + taskId);
                PublishCommand publishCommand = new PublishCommand();
                if (taskId != null) {
                    publishCommand.setRequestId(taskId);
                }
                // Entry 0 must be non-null, and its string form is used as the package that
                // receives the result.
                String pkgname = additionalArgs[0].toString();
                CommandSender.send(context, publishCommand, "com.vivo.pushservice.action.RECEIVE", pkgname);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the operation failed before any acknowledgement. Topic and request details are
     * available only when the failure is an MqttException on an MqttTokenAndroid.
     */
    @Override
    public final void onFailure(IMqttToken token, Throwable throwable) {
        // Logs only the first extra here, without the length that onSuccess logs.
        Logger.d("ActionListener", "onFailure action : " + action + "; token = " + token + "; additionalArgs " + (additionalArgs == null ? " null " : additionalArgs.length > 0 ? additionalArgs[0] : " len = 0"));
        if (throwable == null) {
            Logger.d("ActionListener", "onFailure Throwable : null ; ips :" + IpCache.getInstance(context).getIpList());
            Logger.logError(context, "onFailure action : " + action + " ; ips :" + IpCache.getInstance(context).getIpList() + " ; Throwable : null");
        } else {
            Logger.d("ActionListener", "onFailure Throwable : " + " ; ips :" + IpCache.getInstance(context).getIpList() + "  ; " + Logger.getStackTraceString(throwable));
            Logger.logError(context, "onFailure action : " + action + " ; ips :" + IpCache.getInstance(context).getIpList() + " ; Throwable : " + throwable);
        }
        // When the throwable is not an MqttException, topics and taskId stay null. The subscribe
        // and unsubscribe loops then do nothing, no summary command is sent, and a publish failure
        // carries no request id.
        final boolean mqttEx = throwable instanceof MqttException;
        String[] topics = null;
        String taskId = null;
        if (mqttEx && (token instanceof MqttTokenAndroid)) {
            topics = ((MqttTokenAndroid) token).getTopics();
            taskId = (String) token.getUserContext();
        }
        switch (action) {
            case CONNECT:
                MqttConnectionManager clientConnection2 = MqttConnectionManager.getInstance(context);
                // Status becomes ERROR for every connect failure, including those that send no
                // retry below.
                clientConnection2.setStatus(MqttConnectionManager.ConnectionStatus.ERROR);
                clientConnection2.addHistory("Client failed to connect" + Logger.getStackTraceString(throwable));
                if (mqttEx) {
                    int errorCode = ((MqttException) throwable).getReasonCode();
                    // This reason code also sends ReporterCommand(4L), and the next check then
                    // gives it the common retry as well.
                    if (errorCode == 32103) {
                        CommandSender.send(context, new ReporterCommand(4L));
                    }
                    // Three reason codes send RetryCommand(1). Every other reason code is passed
                    // through unchanged as the RetryCommand argument; for example, code 3 becomes
                    // RetryCommand(3).
                    if (errorCode == 32000 || errorCode == 32002 || errorCode == 32103) {
                        RetryCommand command = new RetryCommand(1);
                        CommandSender.send(context, command);
                    } else {
                        // Reason code 3 additionally sends a ReporterCommand(1000L), with the
                        // current connection parameters as extras, before the retry.
                        if (3 == errorCode) {
                            ClientAccount params = ConnectParamManager.getInstance(context).getParams();
                            HashMap<String, String> extras = new HashMap<String, String>();
                            extras.put("clientId", params.getClientId());
                            extras.put("token", params.getChannelId());
                            extras.put("publicKey", params.getChannelToken());
                            extras.put("password", Arrays.toString(params.getSecretKey()));
                            extras.put("encryptPw", params.getEncryptPw());

                            ReporterCommand command = new ReporterCommand(1000L);
                            command.setExtras(extras);
                            CommandSender.send(context, command);
                        }
                        RetryCommand command = new RetryCommand(errorCode);
                        CommandSender.send(context, command);
                    }
                } else if (throwable instanceof EOFException) {
                    RetryCommand command = new RetryCommand(1);
                    CommandSender.send(context, command);
                }
                break;
            case DISCONNECT:
                MqttConnectionManager clientConnection4 = MqttConnectionManager.getInstance(context);
                // A failed disconnect is still recorded as DISCONNECTED, so the manager does not
                // treat the client as connected afterwards.
                clientConnection4.setStatus(MqttConnectionManager.ConnectionStatus.DISCONNECTED);
                clientConnection4.addHistory("Disconnect Failed - an error occured" + Logger.getStackTraceString(throwable));
                break;
            case SUBSCRIBE:
                MqttConnectionManager.getInstance(context).addHistory("Failed to subscribe to "
                        + (topics == null ? Arrays.toString(additionalArgs) : Arrays.toString(topics) + " ; throwable " + throwable));
                // Only failures are possible here, so there is a single map keyed by the item in
                // entry 0.
                HashMap<AppSubscribeItem, ArrayList<String>> failedTopics = new HashMap<AppSubscribeItem, ArrayList<String>>();
                if (topics != null && topics.length > 0) {
                    for (int i = 0; i < topics.length; i++) {
                        final String topic = topics[i];

                        if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                            Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ")  subscribe onFail error");
                        } else {
                            Logger.log(context, "topic: " + topic + " subscribe onFail error");
                        }
                        // Only ali/, tag/ and app/ topics lead to commands. sver/, oid/ and any
                        // other prefix are only logged.
                        if (topic.startsWith("ali/")) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                            ArrayList<String> aliases = failedTopics.get(item);
                            if (aliases == null) {
                                aliases = new ArrayList<>();
                                failedTopics.put(item, aliases);
                            }
                            aliases.add(topic);
                        } else if (topic.startsWith("tag/")) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                            ArrayList<String> tags = failedTopics.get(item);
                            if (tags == null) {
                                tags = new ArrayList<>();
                                failedTopics.put(item, tags);
                            }
                            tags.add(topic);
                        } else if (topic.startsWith("app/")) {
                            // A transport-level failure reports result -1, while a topic the
                            // broker rejected in onSuccess reports -2. No SubscribeStateCommand is
                            // sent on this path.
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                final ClientAccount params1 = ConnectParamManager.getInstance(context).getParams();

                                AppSubscribeCommand onSubscribe = new AppSubscribeCommand();
                                onSubscribe.setAppId(item.getAppId());
                                onSubscribe.setClientId(params1.getClientId());
                                onSubscribe.setResultCode(-1);
                                CommandSender.send(context, onSubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                            }
                        }
                    }
                }

                // One SubscribeCommand per item, carrying only failed topics. No result code is
                // set on it.
                for (AppSubscribeItem item : failedTopics.keySet()) {
                    SubscribeCommand onSubscribe = new SubscribeCommand();
                    ArrayList<String> failed = failedTopics.get(item);
                    onSubscribe.setFailedTopics(failed);
                    if (taskId != null) {
                        onSubscribe.setRequestId(taskId);
                    }

                    CommandSender.send(context, onSubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                }
                break;
            case UNSUBSCRIBE:
                MqttConnectionManager.getInstance(context).addHistory("Failed to unSubscribe to "
                        + (topics == null ? Arrays.toString(additionalArgs) : Arrays.toString(topics))
                        + Logger.getStackTraceString(throwable));
                // Mirrors the subscribe failure map: one entry per entry-0 item, and aliases and
                // tags share its list.
                HashMap<AppSubscribeItem, ArrayList<String>> unsubFailed = new HashMap<AppSubscribeItem, ArrayList<String>>();
                if (topics != null && topics.length > 0) {
                    for (int i = 0; i < topics.length; i++) {
                        final String topic = topics[i];

                        if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                            Logger.log(context, "topic: " + topic + " (" + item.getPkgName() + ")  unsubscribe onFail error");
                        } else {
                            Logger.log(context, "topic: " + topic + " unsubscribe onFail error");
                        }
                        // Only ali/, tag/ and app/ topics lead to commands. A failed oid/
                        // unsubscribe leaves the account cache unchanged.
                        if (topic.startsWith("ali/")) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                            ArrayList<String> aliases = unsubFailed.get(item);
                            if (aliases == null) {
                                aliases = new ArrayList<>();
                                unsubFailed.put(item, aliases);
                            }
                            aliases.add(topic);
                        } else if (topic.startsWith("tag/")) {
                            AppSubscribeItem item = (AppSubscribeItem) additionalArgs[0];
                            ArrayList<String> tags = unsubFailed.get(item);
                            if (tags == null) {
                                tags = new ArrayList<>();
                                unsubFailed.put(item, tags);
                            }
                            tags.add(topic);
                        } else if (topic.startsWith("app/")) {
                            if ((additionalArgs != null) && (additionalArgs.length > i) && (additionalArgs[i] instanceof AppSubscribeItem)) {
                                AppSubscribeItem item = (AppSubscribeItem) additionalArgs[i];
                                final ClientAccount params1 = ConnectParamManager.getInstance(context).getParams();

                                UnsubscribeCommand onUnsubscribe = new UnsubscribeCommand();
                                onUnsubscribe.setAppId(item.getAppId());
                                onUnsubscribe.setClientId(params1.getClientId());
                                // -1 marks a transport-level failure, matching the subscribe
                                // failure path.
                                onUnsubscribe.setResultCode(-1);
                                CommandSender.send(context, onUnsubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                            }
                        }
                    }
                }

                for (AppSubscribeItem item : unsubFailed.keySet()) {
                    TopicUnsubscribeCommand onUnsubscribe = new TopicUnsubscribeCommand();
                    ArrayList<String> failed = unsubFailed.get(item);
                    // Unlike the subscribe failure summary, this command also sets result -1.
                    onUnsubscribe.setFailedTopics(failed);
                    onUnsubscribe.setResultCode(-1);
                    if (taskId != null) {
                        onUnsubscribe.setRequestId(taskId);
                    }

                    CommandSender.send(context, onUnsubscribe, "com.vivo.pushservice.action.RECEIVE", item.getPkgName());
                }
                break;
            case PUBLISH:
                // taskId is non-null only when the failure was an MqttException on an
                // MqttTokenAndroid.
                MqttConnectionManager.getInstance(context).addHistory("Failed to publish requestId: " + taskId);
                PublishCommand publishCommand = new PublishCommand();
                // The publish result code -1 is the only value that separates this from the
                // success command sent by onSuccess.
                publishCommand.setResultCode(-1);
                if (taskId != null) {
                    publishCommand.setRequestId(taskId);
                }
                // As on success, entry 0 must be non-null, and its string form names the receiving
                // package.
                String pkgname = additionalArgs[0].toString();
                CommandSender.send(context, publishCommand, "com.vivo.pushservice.action.RECEIVE", pkgname);
                break;
            default:
                break;
        }
    }
}
