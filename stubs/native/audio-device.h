/*
 * Shared by the native audio output stand-ins: there is no sound device here, so a write takes
 * the time its samples would take to play (stereo floats at the opened rate) and discards them.
 */
#include <time.h>

static void pace_write(int samples, int rate) {
    static struct timespec next = {0, 0};
    struct timespec now;
    long long ns;
    if (rate <= 0 || samples <= 0) return;
    clock_gettime(CLOCK_MONOTONIC, &now);
    if (next.tv_sec == 0 || now.tv_sec > next.tv_sec + 1) next = now;
    ns = next.tv_nsec + (long long) samples / 2 * 1000000000LL / rate;
    next.tv_sec += ns / 1000000000LL;
    next.tv_nsec = ns % 1000000000LL;
    clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
}
