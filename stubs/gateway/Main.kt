// Stand-in for the payment gateway, for tests and the example: runs it as a process (port 8099 or args[0]).
package gateway

fun main(args: Array<String>) {
    val gateway = StubGateway()
    val url = gateway.start(args.firstOrNull()?.toInt() ?: 8099)
    Runtime.getRuntime().addShutdownHook(Thread { gateway.shutdown() })
    println("Stub payment gateway listening on $url")
    Thread.currentThread().join()
}
