/* Stand-in for the streaming engine's libnative.so (see README): filled in with the XCDeam natives. */
#include <jni.h>
