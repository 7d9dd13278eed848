package io.privonor.sdk.internal

class SdkEvent {
    enum class Stage { INIT }
}
