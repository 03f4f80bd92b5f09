package app.payment

/** How the sheet is shown: a bottom sheet or a full-window dialog. */
enum class PaymentContainerType { BottomSheet, Dialog }
