package flipboard.injection

class MagazineListProvider {
    companion object {
        @JvmStatic
        fun create(): MagazineListProvider = MagazineListProvider()
    }
}
