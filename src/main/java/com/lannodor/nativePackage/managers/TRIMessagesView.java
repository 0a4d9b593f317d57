/*
 * View manager that shows a single chat conversation fragment inside a React Native view. The view
 * starts as an empty full-size container. Each time the conversation prop is set, getBundle
 * converts the JavaScript map into fragment arguments through the reflective getArgs, and
 * WrapFragmentInView hosts a fresh ConversationFragment under the id "chat". Dropping the view
 * destroys that hosted activity.
 */
package com.lannodor.nativePackage.managers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jalsaria.schema.BaseParser;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.annotations.SerializedName;
import com.lannodor.bxmodules.util.GsonProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import zentara.jalsaria.com.imkit.RNWidgets.RNTopFrameLayout;
import zentara.jalsaria.com.imkit.fragment.ConversationFragment;
import zentara.jalsaria.com.imkit.schemeParser.ConversationFragmentParser;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;

public class TRIMessagesView extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "TRIMessagesView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        FrameLayout frameLayout = new RNTopFrameLayout(reactContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    @ReactProp(name = "conversation")
    public void setConversation(FrameLayout view, @Nullable ReadableMap conversation) {
        // Removes the previous wrapper before adding the new one; wrap itself replaces any hosted
        // activity with the same id.
        removeAllViews(view);
        view.addView(WrapFragmentInView.wrap((ThemedReactContext) view.getContext(), "chat", ConversationFragment.class, getBundle(conversation)));
    }

    @Override
    public void onDropViewInstance(FrameLayout view) {
        super.onDropViewInstance(view);
        WrapFragmentInView.destroy((ThemedReactContext) view.getContext(), "chat");
    }

    /**
     * Returns null when the map is null or lacks a peer id or a type, and the fragment then
     * receives no arguments.
     */
    private Bundle getBundle(ReadableMap conversationMap) {
        Bundle bundle = null;
        ConversationFragmentParser.ChatArgs conversation = getArgs(conversationMap, ConversationFragmentParser.ChatArgs.class);
        if (conversation != null && conversation.getToPeerId() != null && conversation.getType() != null) {
            bundle = new Bundle();
            bundle.putString("targetId", conversation.getToPeerId());
            if (!TextUtils.isEmpty(conversation.getAdId())) {
                bundle.putString("adId", conversation.getAdId());
            }
            // Any instantResponse string containing the character 1, such as "1" or "10", sets
            // responseFlag.
            if (conversation.getInstantResponse() != null && conversation.getInstantResponse().contains("1")) {
                bundle.putBoolean("responseFlag", true);
            }
            // strLoc is added only when an adId is present, even if strLoc itself is set.
            if (!TextUtils.isEmpty(conversation.getAdId())) {
                bundle.putString("strLoc", conversation.getStrLoc());
            }
            // Only the exact string GROUP selects a group conversation; any other value, including
            // "group", becomes PRIVATE.
            if (conversation.getType().equals("GROUP")) {
                bundle.putSerializable("conversationType", Conversation.ConversationType.GROUP);
            } else {
                bundle.putSerializable("conversationType", Conversation.ConversationType.PRIVATE);
            }
            if (conversation.getExtras() != null) {
                bundle.putSerializable("extras", conversation.getExtras());
            }
            if (conversation.getMsgs() != null) {
                ArrayList<MessageContent> msgs = new ArrayList<>();
                // Messages that parseMessage turns into null are dropped, and the list is stored
                // even when it ends up empty.
                for (Object msg : conversation.getMsgs()) {
                    MessageContent messageContent = RongMessageUtil.parseMessage(msg);
                    if (messageContent != null) msgs.add(messageContent);
                }
                bundle.putParcelableArrayList("msgList", msgs);
            }
        }
        return bundle;
    }

    /**
     * Creates clz through its no-argument constructor, even a private one, then fills every
     * non-final field declared on clz and its superclasses, stopping before Object, with values
     * from params. If construction fails, result stays null, each f.set on an instance field
     * throws and is swallowed, and null is returned.
     */
    public static <S> S getArgs(ReadableMap params, Class<S> clz) {
        if (params == null) return null;
        S result = null;
        try {
            Constructor<S> c = clz.getDeclaredConstructor();
            c.setAccessible(true);
            result = c.newInstance();
        } catch (Exception ex) { }

        Class curClass = clz;
        do {
            Field[] fields = curClass.getDeclaredFields();
            for (Field f : fields) {
                boolean isFinal = Modifier.isFinal(f.getModifiers());
                // Each field is tried on its own: an exception leaves that field at its default
                // and the loop moves to the next field.
                try {
                    if (isFinal == false) {
                        f.setAccessible(true);
                        SerializedName annotation = f.getAnnotation(SerializedName.class);
                        // Values are read as strings under the field name; when that value is
                        // missing or empty, the SerializedName alias is read instead.
                        String value = params.hasKey(f.getName()) ? params.getString(f.getName()) : null;
                        if (TextUtils.isEmpty(value) && annotation != null) value = params.getString(annotation.value());
                        Object object;
                        // Non-String object fields are parsed as JSON using the field's generic
                        // type, so nested data must arrive as a JSON string rather than a nested
                        // map; Strings and primitives go through BaseParser.toObject.
                        if (!f.getType().isPrimitive()) {
                            Class tempClass = f.getType();
                            if (String.class != tempClass) {
                                object = GsonProvider.getInstance().fromJson(value, f.getGenericType());
                            } else {
                                object = BaseParser.toObject(f.getType(), value);
                            }
                        } else {
                            object = BaseParser.toObject(f.getType(), value);
                        }
                        f.set(result, object);
                    }
                } catch (Exception e) { }
            }
            curClass = curClass.getSuperclass();
        } while (curClass != null && !curClass.equals(Object.class));
        return result;
    };

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Tells React Native not to lay out this view's children, which leaves the hosted fragment
        // view to Android layout.
        return true;
    }
}
