/*
 * Decides which of a call's video views sits on top in a FrameLayout and rearranges them when
 * needed. reorderIfNeeded reads the current stacking of the consumer view, the thumbnail container
 * and the producer wrapper, and compares it with the order required by whether the producer video
 * goes fullscreen. On a mismatch it moves two of the children around the producer's index, so the
 * stacking flips.
 */
package com.lanmezo.universal.internal.ui;

import android.widget.FrameLayout;

import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.internal.view.MyVideoConsumerThumbnailContainer;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;

public enum ViewOrder {
    CONSUMER_THUMBNAILS_PRODUCER, PRODUCER_THUMBNAILS_CONSUMER;

    public static void reorderIfNeeded(Call call, Configuration configuration, FrameLayout layout, MyVideoConsumerView consumerView, MyVideoConsumerThumbnailContainer consumerThumbnailsContainer, MyVideoProducerWrapper producerWrapper) {
        // A FrameLayout draws later children over earlier ones, so index order here is stacking
        // order from back to front.
        ViewOrder order = get(layout, consumerView, consumerThumbnailsContainer, producerWrapper);
        if (order != expected(call, configuration)) {
            // Both moves insert at the producer's old index, which flips the order. For example,
            // [consumer 0, thumbnails 1, producer 2] becomes [consumer, producer, thumbnails] and
            // then [producer, thumbnails, consumer]. Starting from [producer 0, thumbnails 1,
            // consumer 2], the result is [consumer, thumbnails, producer].
            int producerIndex = layout.indexOfChild(producerWrapper);
            layout.removeView(consumerThumbnailsContainer);
            layout.addView(consumerThumbnailsContainer, producerIndex);
            layout.removeView(consumerView);
            layout.addView(consumerView, producerIndex);
        }
    }

    private static ViewOrder get(FrameLayout layout, MyVideoConsumerView consumerView, MyVideoConsumerThumbnailContainer consumerThumbnailsContainer, MyVideoProducerWrapper producerWrapper) {
        int consumerIndex = layout.indexOfChild(consumerView);
        int consumerThumbnailsIndex = layout.indexOfChild(consumerThumbnailsContainer);
        int producerIndex = layout.indexOfChild(producerWrapper);
        // Only a strictly increasing consumer, thumbnails, producer sequence counts as the first
        // order. Any other arrangement, including a child that is absent and so has index -1, is
        // reported as PRODUCER_THUMBNAILS_CONSUMER.
        if (consumerIndex < consumerThumbnailsIndex && consumerThumbnailsIndex < producerIndex)
            return CONSUMER_THUMBNAILS_PRODUCER;
        return PRODUCER_THUMBNAILS_CONSUMER;
    }

    private static ViewOrder expected(Call call, Configuration configuration) {
        // When the consumer video is fullscreen it must be at the back, with the thumbnails and
        // then the producer drawn over it.
        boolean consumerVideoToFullscreen = !Util.videoProducerToFullscreen(call, configuration);
        return consumerVideoToFullscreen ?
                CONSUMER_THUMBNAILS_PRODUCER
                : PRODUCER_THUMBNAILS_CONSUMER;
    }
}
