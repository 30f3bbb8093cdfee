/*
 * Builds the list of channels shown to the user: it optionally syncs channels first, falls back to
 * a welcome channel when the store returns none, and orders the result with ChannelComparator.
 * Unread counts are read after the list is built and exposed through getUnreadCounts. welcomeAdded
 * records whether the fallback channel was used, so both are meant to be read after a load.
 */
package com.freshchat.consumer.sdk.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.data.ChannelStore;
import com.freshchat.consumer.sdk.data.ChannelSyncStore;
import com.freshchat.consumer.sdk.data.MessageCountStore;
import com.freshchat.consumer.sdk.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Loads a list of channels
 */
public class ChannelListLoader extends BaseLoader<Channel> {
    public final boolean syncFirst;
    public final ChannelStore channelStore;
    public final MessageCountStore messageCountStore;
    public final ChannelSyncStore syncStore;
    public Map<Long, Integer> unreadCounts;
    public List<String> channelIds;

    public boolean welcomeAdded;

    public ChannelListLoader(@NonNull Context context, boolean syncFirst) {
        super(context);
        channelStore = new ChannelStore(context);
        messageCountStore = new MessageCountStore(context);
        syncStore = new ChannelSyncStore(context);
        this.syncFirst = syncFirst;
    }

    public ChannelListLoader(@NonNull Context context, boolean syncFirst, @Nullable List<String> channelIds) {
        this(context, syncFirst);

        this.channelIds = channelIds;
    }

    @Override
    public List<Channel> loadInBackground() {
        // Syncing runs before the query, so the list read below reflects it.
        if (syncFirst) {
            syncStore.sync();
        }

        List<Channel> channels = channelStore.getChannels(channelIds, false);
        if (CollectionUtils.isEmpty(channels)) {
            // The welcome channel is added only when the store returns no channels, which makes it
            // the sole entry.
            Channel welcomeChannel = channelStore.getWelcomeChannel();
            if (welcomeChannel != null) {
                channels.add(welcomeChannel);
                welcomeAdded = true;
            }
        } else {
            welcomeAdded = false;
        }

        Collections.sort(channels, new ChannelComparator());
        unreadCounts = messageCountStore.getUnreadCounts();

        return channels;
    }

    public Map<Long, Integer> getUnreadCounts() {
        return unreadCounts;
    }

    /**
     * Orders channels with no latest or welcome message first, by ascending position, then the
     * rest by message time, newest first. When both times are zero or negative, position decides
     * instead.
     */
    public class ChannelComparator implements Comparator {

        private ChannelComparator() {}

        public int compareChannels(Channel channel1, Channel channel2) {
            int result = 0;

            if (channel1 != null && channel2 != null) {
                Message channel1Msg = channel1.getLatestOrWelcomeMessage();
                long channel1Time;
                long channel2Time;

                if (channel1Msg == null && channel2.getLatestOrWelcomeMessage() == null) {
                    // When both lack a message, the lower position comes first, and on equal
                    // positions channel1 comes first.
                    result = channel1.getPosition() <= channel2.getPosition() ? -1 : 1;
                    return result;
                }

                // Channels without a message come first
                if (channel1.getLatestOrWelcomeMessage() == null) {
                    result = -1;
                    return result;
                }

                if (channel2.getLatestOrWelcomeMessage() == null) {
                    result = 1;
                    return result;
                }

                channel1Time = channel1.getLatestOrWelcomeMessage().getCreatedMillis();
                channel2Time = channel2.getLatestOrWelcomeMessage().getCreatedMillis();

                // Position decides only when both times are non-positive. If just one is, the time
                // comparison below runs: 0 against 500 gives 1, so channel2 sorts first.
                if (channel1Time <= 0 && channel2Time <= 0) {
                    result = channel1.getPosition() <= channel2.getPosition() ? -1 : 1;
                    return result;
                }

                // The newer message comes first: times 2000 and 1000 give -1, which places
                // channel1 ahead.
                result = channel1Time > channel2Time ? -1 : 1;
            }

            return result;
        }

        @Override
        public int compare(Object channel1, Object channel2) {
            return compareChannels((Channel) channel1, (Channel) channel2);
        }
    }
}
