/*
 * Supplies the decoder list for a MIME type and the passthrough decoder. Two ready-made selectors
 * both delegate to ThirdPartyAuth and differ only in how many decoders they return.
 */
package com.fenvezo.sdk.union.codec;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
        @Override
        public List<DecoderInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder) throws ThirdPartyAuth.DecoderException {
            List<DecoderInfo> decoderInfos = ThirdPartyAuth.getDecoderInfos(mimeType, requiresSecureDecoder);
            // Keeps only the first entry, so callers get no fallback choices. An empty lookup
            // gives an immutable empty list instead of failing on get(0).
            return decoderInfos.isEmpty() ? Collections.emptyList() : Collections.singletonList(decoderInfos.get(0));
        }

        @Override
        @Nullable
        public DecoderInfo getPassthroughDecoderInfo() throws ThirdPartyAuth.DecoderException {
            return ThirdPartyAuth.getPassthroughDecoderInfo();
        }
    };
    MediaCodecSelector DEFAULT_WITH_FALLBACK = new MediaCodecSelector() {
        @Override
        public List<DecoderInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder) throws ThirdPartyAuth.DecoderException {
            // Returns every decoder found, in lookup order, so callers can move on to later
            // entries.
            return ThirdPartyAuth.getDecoderInfos(mimeType, requiresSecureDecoder);
        }

        @Override
        @Nullable
        public DecoderInfo getPassthroughDecoderInfo() throws ThirdPartyAuth.DecoderException {
            return ThirdPartyAuth.getPassthroughDecoderInfo();
        }
    };

    List<DecoderInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder) throws ThirdPartyAuth.DecoderException;

    @Nullable
    DecoderInfo getPassthroughDecoderInfo() throws ThirdPartyAuth.DecoderException;
}
