/*
 * Supplies fixed seed values for a store catalog: one StoreSettings record, twelve Category rows
 * and twenty-two Product rows, all held as read-only properties of one singleton object. Products
 * refer to categories only through the categoryId string, so the two lists stay consistent only
 * because the text matches, not because of any check in this code. Nothing in this object reads or
 * changes these values after they are built. Every entry uses named arguments, so the order of
 * arguments in each constructor call carries no meaning.
 */
package com.example.data.local

import com.example.data.model.Category
import com.example.data.model.Product
import com.example.data.model.StoreSettings

/**
 * A Kotlin object is created once, on first access to any of its members, so all three properties
 * are built together at that point and every caller shares the same instances. Each property is a
 * val holding a listOf result typed as List, so callers cannot add, remove or reassign entries
 * through it, and a changed catalog means editing the literals here. Whether a single Product or
 * StoreSettings can be changed in place depends on those model classes, not on this object.
 */
object SampleData {
    /**
     * The id "main" must stay exactly as written, because StoreSettingsDao reads settings only
     * through queries hardcoded to id = 'main'. A row saved under any other id is stored but never
     * returned by getSettings or getSettingsFlow. Money fields are Doubles on the same scale as
     * product prices, so freeDeliveryThreshold 499.0 and minimumOrder 150.0 compare directly with
     * a price such as 599.0. whatsapp and phone hold the same value here but are separate fields,
     * so editing one leaves the other unchanged. googleMapsUrl follows the geo URI form, with
     * coordinates before the question mark and a percent-encoded query after it. In that query %2C
     * is a comma and + is a space, so a new address needs its reserved characters encoded the same
     * way.
     */
    val defaultSettings = StoreSettings(
        id = "main",
        storeName = "Storehouse Mobile Shop",
        whatsapp = "+91 5550100000",
        phone = "+91 5550100000",
        address = "12, Example Road, Demo City 000000 ",
        openingHours = "Mon - Sun: 10:00 AM – 9:30 PM",
        googleMapsUrl = "geo:0.0,0.0?q=12%2C+Example+Road%2C+Demo+City+000000",
        deliveryEnabled = true,
        deliveryFee = 40.0,
        freeDeliveryThreshold = 499.0,
        minimumOrder = 150.0,
        upiId = "storehouse@upi",
        adminPin = "0000"
    )

    /**
     * Twelve categories whose ids are the targets of Product.categoryId. Every categoryId used in
     * the products below matches exactly one id here. Removing or renaming a category therefore
     * leaves its products pointing at an id that no longer exists. sortOrder runs from 1 to 12
     * with no gaps or repeats, so a new entry should take 13, or the rest must be renumbered to
     * keep one unambiguous order. Each iconKey is its id without the "cat_" prefix, for example
     * "cat_powerbank" gives "powerbank"; new entries should follow the same pattern. Every
     * category starts with isActive = true.
     */
    val categories = listOf(
        Category(id = "cat_cases", name = "Phone Cases", description = "Silicone, Rugged, Magnetic & Slim Cases", iconKey = "cases", isActive = true, sortOrder = 1),
        Category(id = "cat_glass", name = "Tempered Glass", description = "9H Edge-to-Edge, Privacy & Matte Protectors", iconKey = "glass", isActive = true, sortOrder = 2),
        Category(id = "cat_chargers", name = "Chargers", description = "Fast GaN, 20W, 33W, 65W & Multi-Port Adapters", iconKey = "chargers", isActive = true, sortOrder = 3),
        Category(id = "cat_cables", name = "Charging Cables", description = "Braided Type-C, Lightning & Micro USB", iconKey = "cables", isActive = true, sortOrder = 4),
        Category(id = "cat_powerbank", name = "Power Banks", description = "10000mAh, 20000mAh & Magnetic Wireless Banks", iconKey = "powerbank", isActive = true, sortOrder = 5),
        Category(id = "cat_audio", name = "Earphones & Audio", description = "TWS Earbuds, Neckbands & Wired 3.5mm Earphones", iconKey = "audio", isActive = true, sortOrder = 6),
        Category(id = "cat_speaker", name = "Bluetooth Speakers", description = "Portable, Bass Boosted & Waterproof Speakers", iconKey = "speaker", isActive = true, sortOrder = 7),
        Category(id = "cat_holders", name = "Mobile Holders", description = "Car AC Vent, Dashboard & Bike Handle Mounts", iconKey = "holders", isActive = true, sortOrder = 8),
        Category(id = "cat_watches", name = "Smart Watches", description = "Fitness Trackers, AMOLED & Calling Watches", iconKey = "watches", isActive = true, sortOrder = 9),
        Category(id = "cat_stands", name = "Mobile Stands", description = "Desktop Metal Stands, Foldable & Tripods", iconKey = "stands", isActive = true, sortOrder = 10),
        Category(id = "cat_adapters", name = "Adapters", description = "OTG, Type-C to 3.5mm DAC & Multi-Hubs", iconKey = "adapters", isActive = true, sortOrder = 11),
        Category(id = "cat_other", name = "Other Accessories", description = "Cleaning Kits, Cable Protectors & Lanyards", iconKey = "other", isActive = true, sortOrder = 12)
    )

    /**
     * Twenty-two products, listed in the categories' sortOrder from cat_cases to cat_other, with
     * at least one per category; all ids are distinct. Every discountPrice is below its price; for
     * example, prod_case_01 gives 599.0 − 399.0 = 200.0 difference. prod_charge_03 is the only
     * entry whose stockQuantity, 4, is below its lowStockThreshold, 5. Eight entries are featured,
     * twelve are new and five are both. compatibleModels is free text, often with several models
     * joined by " / ", so an exact match on "iPhone 14" finds prod_case_01 but not prod_glass_01,
     * whose entry reads "iPhone 15 / 14 / 13". Each specifications map keeps insertion order.
     */
    val products = listOf(
        // --- MOBILE CASES ---
        Product(
            id = "prod_case_01",
            name = "MagSafe Frosted Armor Case",
            categoryId = "cat_cases",
            brand = "Storehouse Select",
            description = "Shockproof matte translucent back with strong N52 neodymium magnetic ring. Raised 1.5mm camera bezel and military-grade drop defense.",
            price = 599.0,
            discountPrice = 399.0,
            stockQuantity = 25,
            lowStockThreshold = 5,
            compatibleModels = listOf("iPhone 15", "iPhone 15 Pro", "iPhone 14", "iPhone 13"),
            specifications = mapOf(
                "Material" to "Polycarbonate & TPU Border",
                "Magnetic Strength" to "N52 Neodymium Ring",
                "Drop Protection" to "Up to 8ft / 2.4m",
                "Finish" to "Anti-fingerprint Matte"
            ),
            isFeatured = true,
            isNew = true,
            rating = 4.8f,
            reviewsCount = 42
        ),
        Product(
            id = "prod_case_02",
            name = "Liquid Silicone Soft Case with Microfiber Lining",
            categoryId = "cat_cases",
            brand = "ArmorShield",
            description = "Silky-soft tactile silicone case with warm microfiber interior lining to safeguard phone rear glass against micro-scratches.",
            price = 449.0,
            discountPrice = 299.0,
            stockQuantity = 18,
            lowStockThreshold = 4,
            compatibleModels = listOf("Samsung Galaxy S24", "Samsung S23 FE", "OnePlus 12", "Redmi Note 13"),
            specifications = mapOf(
                "Material" to "Pure Liquid Silicone",
                "Lining" to "Soft Plush Microfiber",
                "Grip" to "Non-slip velvet touch",
                "Washable" to "Yes, easy wipe clean"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.6f,
            reviewsCount = 28
        ),
        Product(
            id = "prod_case_03",
            name = "Heavy Duty Ring Kickstand Rugged Case",
            categoryId = "cat_cases",
            brand = "ToughArmor",
            description = "Dual-layer rugged protective armor with integrated 360-degree rotating metal finger ring holder and magnetic car mount plate.",
            price = 699.0,
            discountPrice = 449.0,
            stockQuantity = 8,
            lowStockThreshold = 3,
            compatibleModels = listOf("OnePlus 11 / 12R", "Samsung A54 / A55", "Realme 12 Pro", "Poco X6 Pro"),
            specifications = mapOf(
                "Layers" to "Hard PC + Impact Absorbing TPU",
                "Kickstand" to "360° Rotatable Metal Ring",
                "Car Mount" to "Inbuilt magnetic iron sheet"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.7f,
            reviewsCount = 19
        ),

        // --- TEMPERED GLASS ---
        Product(
            id = "prod_glass_01",
            name = "11D Full Curved Edge 9H Tempered Glass",
            categoryId = "cat_glass",
            brand = "RealShield",
            description = "Edge-to-edge curved black border protection with oleophobic coating that repels sweat and fingerprints. High optical clarity.",
            price = 299.0,
            discountPrice = 149.0,
            stockQuantity = 45,
            lowStockThreshold = 10,
            compatibleModels = listOf("iPhone 15 / 14 / 13", "Samsung S24 / S23", "OnePlus 12 / 11", "Redmi Note 13 Pro"),
            specifications = mapOf(
                "Hardness" to "9H Certified Tempered Glass",
                "Thickness" to "0.33mm Ultra-thin",
                "Coating" to "Electroplated Oleophobic Coating",
                "Installation" to "Easy alignment bubble-free glue"
            ),
            isFeatured = true,
            isNew = false,
            rating = 4.9f,
            reviewsCount = 76
        ),
        Product(
            id = "prod_glass_02",
            name = "2-Way Privacy Anti-Spy Tempered Glass",
            categoryId = "cat_glass",
            brand = "GuardPro",
            description = "28-degree micro-louver privacy filter blocks view from side angles while maintaining crisp brightness directly facing the screen.",
            price = 399.0,
            discountPrice = 249.0,
            stockQuantity = 12,
            lowStockThreshold = 5,
            compatibleModels = listOf("iPhone 15 Pro / Max", "iPhone 14 / 13", "Samsung S24 Ultra", "OnePlus 12"),
            specifications = mapOf(
                "Privacy Angle" to "28° Anti-peeping filter",
                "Hardness" to "9H Scratch Resistant",
                "Touch Sensitivity" to "High responsiveness"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.5f,
            reviewsCount = 33
        ),

        // --- CHARGERS ---
        Product(
            id = "prod_charge_01",
            name = "33W SuperVOOC / Dart Fast Wall Charger",
            categoryId = "cat_chargers",
            brand = "Storehouse Energy",
            description = "High efficiency fast wall charger designed for OnePlus, Realme, and Xiaomi devices with intelligent flash-charge recognition chip.",
            price = 799.0,
            discountPrice = 499.0,
            stockQuantity = 14,
            lowStockThreshold = 4,
            compatibleModels = listOf("OnePlus Nord / 11R", "Realme Narzo / Series", "Xiaomi / Redmi", "Universal Type-C"),
            specifications = mapOf(
                "Max Output" to "33 Watts (11V/3A)",
                "Protocols" to "SuperVOOC, Dart, QC 3.0",
                "Safety" to "Over-voltage, Over-temp, Short-circuit protection",
                "Pin Type" to "Standard Indian 2-pin plug"
            ),
            isFeatured = true,
            isNew = false,
            rating = 4.7f,
            reviewsCount = 39
        ),
        Product(
            id = "prod_charge_02",
            name = "20W PD Type-C Fast Charger Adapter",
            categoryId = "cat_chargers",
            brand = "Portronics",
            description = "Compact Power Delivery 3.0 charger adapter for iPhones and iPads. Charges iPhone battery from 0% to 50% in just 30 minutes.",
            price = 899.0,
            discountPrice = 549.0,
            stockQuantity = 22,
            lowStockThreshold = 5,
            compatibleModels = listOf("iPhone 15 / 14 / 13 / 12", "iPad 10th Gen / Air", "Google Pixel 8 / 7a", "Samsung S23"),
            specifications = mapOf(
                "Max Power" to "20W PD 3.0",
                "Port" to "USB Type-C",
                "Efficiency" to "Smart trickle-charge at 80% to preserve battery health"
            ),
            isFeatured = true,
            isNew = true,
            rating = 4.8f,
            reviewsCount = 51
        ),
        Product(
            id = "prod_charge_03",
            name = "65W GaN Dual Port (Type-C + USB-A) Fast Charger",
            categoryId = "cat_chargers",
            brand = "Anker Elite",
            description = "Next-gen Gallium Nitride (GaN) technology delivers 65W in a pocketable size. Powers laptops, tablets, and smartphones simultaneously.",
            price = 2299.0,
            discountPrice = 1699.0,
            stockQuantity = 4,
            lowStockThreshold = 5,
            compatibleModels = listOf("MacBook Air", "Type-C Laptops", "iPhone 15 Pro", "Samsung S24 Ultra 45W PPS"),
            specifications = mapOf(
                "Tech" to "Gallium Nitride (GaN III)",
                "Type-C Output" to "Max 65W (Supports PPS 45W for Samsung)",
                "USB-A Output" to "Max 18W QC",
                "Dual Charging" to "45W + 18W Smart Allocation"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.9f,
            reviewsCount = 15
        ),

        // --- CHARGING CABLES ---
        Product(
            id = "prod_cable_01",
            name = "100W PD Braided Type-C to Type-C Cable (1.2m)",
            categoryId = "cat_cables",
            brand = "Boat Rugged",
            description = "Heavy-duty nylon braided cable with zinc alloy connectors and E-Marker smart chip supporting up to 100W PD rapid charging and 480Mbps data.",
            price = 499.0,
            discountPrice = 299.0,
            stockQuantity = 30,
            lowStockThreshold = 6,
            compatibleModels = listOf("iPhone 15 Series", "Samsung Galaxy S/A Series", "Laptops & Tablets", "Universal USB-C"),
            specifications = mapOf(
                "Wattage" to "100 Watts (20V/5A E-Marker)",
                "Length" to "1.2 Meters / 4 Feet",
                "Material" to "High-density ballistic nylon braid",
                "Bend Lifespan" to "15,000+ test cycles"
            ),
            isFeatured = true,
            isNew = false,
            rating = 4.8f,
            reviewsCount = 64
        ),
        Product(
            id = "prod_cable_02",
            name = "MFi Certified Type-C to Lightning Fast Cable",
            categoryId = "cat_cables",
            brand = "Storehouse Select",
            description = "Apple MFi certified chipset ensures zero error popups. Supports 20W PD fast charging for iPhone 14, 13, 12, 11, and AirPods.",
            price = 699.0,
            discountPrice = 399.0,
            stockQuantity = 19,
            lowStockThreshold = 5,
            compatibleModels = listOf("iPhone 14 / 13 / 12 / 11 / X / SE", "iPad 9th Gen", "AirPods Pro"),
            specifications = mapOf(
                "Connector" to "Type-C to Lightning (Apple C94 Chip)",
                "Length" to "1.0 Meter",
                "Fast Charge" to "Up to 3A current with PD adapter"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.7f,
            reviewsCount = 38
        ),

        // --- POWER BANKS ---
        Product(
            id = "prod_pb_01",
            name = "10,000mAh 22.5W Pocket Fast Power Bank",
            categoryId = "cat_powerbank",
            brand = "Ambrane Aero",
            description = "Ultra-compact pocket size power bank with dual Type-C and USB-A outputs, LED battery status indicator, and two-way fast charging.",
            price = 1499.0,
            discountPrice = 999.0,
            stockQuantity = 11,
            lowStockThreshold = 3,
            compatibleModels = listOf("All Android & iOS smartphones", "Smartwatches", "Earbuds"),
            specifications = mapOf(
                "Capacity" to "10,000 mAh Li-Polymer",
                "Fast Charging" to "22.5W QC / PD 20W",
                "Ports" to "1x Type-C (In/Out), 1x USB-A (Out)",
                "Weight" to "185 grams"
            ),
            isFeatured = true,
            isNew = true,
            rating = 4.7f,
            reviewsCount = 29
        ),
        Product(
            id = "prod_pb_02",
            name = "20,000mAh 33W Boost Multi-Device Power Bank",
            categoryId = "cat_powerbank",
            brand = "Portronics Power",
            description = "Heavy duty 20,000mAh capacity ideal for long travel. Charges three devices simultaneously with built-in digital display.",
            price = 2499.0,
            discountPrice = 1699.0,
            stockQuantity = 6,
            lowStockThreshold = 3,
            compatibleModels = listOf("All smartphones, tablets & handheld consoles"),
            specifications = mapOf(
                "Capacity" to "20,000 mAh High Density",
                "Output" to "33W Max Boost",
                "Display" to "Digital Percentage LCD",
                "Ports" to "2x USB-A + 1x Type-C"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.6f,
            reviewsCount = 22
        ),

        // --- EARPHONES & AUDIO ---
        Product(
            id = "prod_audio_01",
            name = "True Wireless Earbuds with ENC & 40H Playtime",
            categoryId = "cat_audio",
            brand = "Noise Buds",
            description = "Environmental Noise Cancellation quad mics for crystal clear calls. 13mm bass drivers, gaming low latency mode, and IPX5 splash resistance.",
            price = 1999.0,
            discountPrice = 1199.0,
            stockQuantity = 15,
            lowStockThreshold = 4,
            compatibleModels = listOf("All Bluetooth enabled devices (Android, iOS, PC)"),
            specifications = mapOf(
                "Driver Size" to "13mm Dynamic Titanium Bass Drivers",
                "Playtime" to "40 Hours total with charging case",
                "Bluetooth" to "v5.3 with Instant Pairing",
                "Water Resistance" to "IPX5 Sweat & Water Resistant"
            ),
            isFeatured = true,
            isNew = true,
            rating = 4.7f,
            reviewsCount = 57
        ),
        Product(
            id = "prod_audio_02",
            name = "Magnetic Wireless Bluetooth Neckband with Super Bass",
            categoryId = "cat_audio",
            brand = "Boat Rockerz",
            description = "Ergonomic comfortable neckband with magnetic earbud switches. Fast charge gives 10 hours playtime in just 10 minutes charging.",
            price = 1499.0,
            discountPrice = 899.0,
            stockQuantity = 20,
            lowStockThreshold = 5,
            compatibleModels = listOf("All Bluetooth smartphones & tablets"),
            specifications = mapOf(
                "Playtime" to "30 Hours nonstop playback",
                "Fast Charge" to "ASAP Charge (10 mins = 10 hrs)",
                "Switch" to "Magnetic on/off smart switch"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.6f,
            reviewsCount = 49
        ),

        // --- BLUETOOTH SPEAKERS ---
        Product(
            id = "prod_spk_01",
            name = "Mini Portable 10W Waterproof Bluetooth Speaker",
            categoryId = "cat_speaker",
            brand = "Portronics Sound",
            description = "Rich 360-degree sound with deep passive bass radiator. Features built-in FM radio, micro-SD slot, and hands-free calling mic.",
            price = 1499.0,
            discountPrice = 849.0,
            stockQuantity = 9,
            lowStockThreshold = 3,
            compatibleModels = listOf("All smartphones, laptops, Bluetooth devices"),
            specifications = mapOf(
                "Power" to "10W RMS Output",
                "Battery" to "Up to 8 hours playback",
                "Protection" to "IPX6 Splash & Dust Proof",
                "Inputs" to "Bluetooth 5.2, MicroSD, AUX"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.5f,
            reviewsCount = 21
        ),

        // --- MOBILE HOLDERS ---
        Product(
            id = "prod_holder_01",
            name = "Gravity Auto-Lock Car AC Vent Mobile Holder",
            categoryId = "cat_holders",
            brand = "AutoGrip",
            description = "One-hand operation gravity phone holder. Simply slide phone down to auto clamp securely. Anti-shake silicone pads prevent rattles.",
            price = 499.0,
            discountPrice = 299.0,
            stockQuantity = 17,
            lowStockThreshold = 4,
            compatibleModels = listOf("All phones between 4.7 inch and 6.8 inch screens"),
            specifications = mapOf(
                "Mounting" to "Heavy-duty AC Vent Hook Clip",
                "Mechanism" to "Mechanical gravity linkage",
                "Charging Port" to "Unobstructed bottom opening"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.6f,
            reviewsCount = 31
        ),
        Product(
            id = "prod_holder_02",
            name = "Heavy Duty Bike & Motorcycle Handlebar Mount",
            categoryId = "cat_holders",
            brand = "RideSecure",
            description = "All-metal aluminum clamp with corner mechanical lock. Zero phone drop guarantee even on rough roads and speed breakers.",
            price = 699.0,
            discountPrice = 449.0,
            stockQuantity = 7,
            lowStockThreshold = 3,
            compatibleModels = listOf("All smartphones up to 7 inches"),
            specifications = mapOf(
                "Material" to "Aviation Grade Aluminum Alloy",
                "Handlebar Fit" to "22mm - 32mm Diameter",
                "Lock" to "Quick safety switch lock"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.8f,
            reviewsCount = 17
        ),

        // --- SMART WATCHES ---
        Product(
            id = "prod_watch_01",
            name = "1.85\" HD Bluetooth Calling Smart Watch",
            categoryId = "cat_watches",
            brand = "Noise ColorFit",
            description = "Crisp HD display with Bluetooth calling, dial pad, heart rate, SpO2, sleep tracker, 100+ sports modes, and customizable watch faces.",
            price = 2999.0,
            discountPrice = 1499.0,
            stockQuantity = 5,
            lowStockThreshold = 4,
            compatibleModels = listOf("Android 6.0+ and iOS 11.0+"),
            specifications = mapOf(
                "Display" to "1.85\" Bright HD Touch Screen",
                "Calling" to "Built-in Speaker & Mic",
                "Battery" to "Up to 7 days standby (2 days with heavy calling)",
                "Water Resistance" to "IP68 Dust & Water Resistant"
            ),
            isFeatured = true,
            isNew = true,
            rating = 4.7f,
            reviewsCount = 34
        ),

        // --- MOBILE STANDS ---
        Product(
            id = "prod_stand_01",
            name = "Adjustable Foldable Aluminum Desktop Phone Stand",
            categoryId = "cat_stands",
            brand = "DeskPro",
            description = "Ergonomic dual-hinge desk stand crafted from solid aluminum. Perfect for video calls, YouTube watching, and desktop charging.",
            price = 499.0,
            discountPrice = 279.0,
            stockQuantity = 25,
            lowStockThreshold = 5,
            compatibleModels = listOf("All smartphones, e-readers, and tablets up to 10\""),
            specifications = mapOf(
                "Material" to "Full Aluminum Alloy Body",
                "Angles" to "270° Multi-angle dual rotation",
                "Base" to "Weighted non-slip silicone base pads"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.9f,
            reviewsCount = 44
        ),

        // --- ADAPTERS ---
        Product(
            id = "prod_adapter_01",
            name = "Type-C to 3.5mm Headphone Jack Hi-Res DAC Adapter",
            categoryId = "cat_adapters",
            brand = "Storehouse Select",
            description = "High-resolution digital-to-analog converter (DAC) chip supporting 24-bit/96kHz lossless audio playback and microphone input.",
            price = 399.0,
            discountPrice = 249.0,
            stockQuantity = 19,
            lowStockThreshold = 4,
            compatibleModels = listOf("iPhone 15 / 16", "Samsung Galaxy S24 / S23", "Pixel 8 / 7", "OnePlus"),
            specifications = mapOf(
                "DAC Chip" to "Realtek ALC5686 Hi-Res Audio",
                "Sampling" to "Up to 32bit / 384kHz",
                "Mic Support" to "Full wire-control and calls supported"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.7f,
            reviewsCount = 26
        ),
        Product(
            id = "prod_adapter_02",
            name = "Metallic USB 3.0 to Type-C OTG Mini Adapter",
            categoryId = "cat_adapters",
            brand = "QuickLink",
            description = "Ultra-small zinc alloy OTG adapter to connect pen drives, keyboard, or mouse directly to your Type-C smartphone or laptop.",
            price = 199.0,
            discountPrice = 99.0,
            stockQuantity = 40,
            lowStockThreshold = 10,
            compatibleModels = listOf("Universal Type-C Phones, Tablets & MacBooks"),
            specifications = mapOf(
                "Speed" to "USB 3.0 5Gbps high-speed transfer",
                "Plug & Play" to "No app or drivers required"
            ),
            isFeatured = false,
            isNew = false,
            rating = 4.8f,
            reviewsCount = 52
        ),

        // --- OTHER ---
        Product(
            id = "prod_other_01",
            name = "7-in-1 Multifunction Electronic Cleaner Kit",
            categoryId = "cat_other",
            brand = "CleanTech",
            description = "All-in-one cleaning kit with keycap puller, flocking sponge, soft brush, high-density pen tip, screen cleaner spray, and microfiber wipe.",
            price = 499.0,
            discountPrice = 299.0,
            stockQuantity = 14,
            lowStockThreshold = 4,
            compatibleModels = listOf("AirPods, Earbuds, Smartphones, Laptops, Keyboards"),
            specifications = mapOf(
                "Tools" to "7 specialized cleaning components",
                "Portability" to "Pocket-sized cylindrical case"
            ),
            isFeatured = false,
            isNew = true,
            rating = 4.6f,
            reviewsCount = 18
        )
    )
}
