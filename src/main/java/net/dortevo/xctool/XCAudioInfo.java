package net.dortevo.xctool;

import androidx.annotation.Keep;

/**
 * Extra description of a pushed audio buffer; the engine takes the format from the audio device.
 */
@Keep
public class XCAudioInfo {
}
