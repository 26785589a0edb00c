// Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud, not served): the stand-in synthesizer never
// fails, so it reports completion with no error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
