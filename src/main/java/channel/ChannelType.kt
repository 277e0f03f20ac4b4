package channel

/** A way marketing messages reach the user. */
enum class ChannelType { PUSH, MESSAGE_CENTER }
