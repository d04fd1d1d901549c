/* Sample fuel gauge settings, for the tests and the README. */
/* 电量计参数 */

#ifndef _CUST_BATTERY_METER_H
#define _CUST_BATTERY_METER_H

#define R_FG_VALUE 10
#define FG_METER_RESISTANCE 5

/* Qmax for the battery at each temperature (mAh) */
#define Q_MAX_POS_50 2950
#define Q_MAX_POS_25 2900
#define Q_MAX_POS_0 2700
#define Q_MAX_NEG_10 2400

#define Q_MAX_POS_50_H_CURRENT 2930
#define Q_MAX_POS_25_H_CURRENT 2880
#define Q_MAX_POS_0_H_CURRENT 2650
#define Q_MAX_NEG_10_H_CURRENT 2300

#define BATTERYPSEUDO1 6
#define Q_MAX_SYS_VOLTAGE 3350

#endif
